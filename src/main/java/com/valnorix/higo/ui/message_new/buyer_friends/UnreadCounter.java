package com.valnorix.higo.ui.message_new.buyer_friends;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread message counts of the buyer friends, by IM id.
 */
class UnreadCounter {
    private static final Map<String, Integer> counts = new HashMap<>();

    static synchronized void put(String imId, int count) {
        if (imId != null) {
            counts.put(imId, count);
        }
    }

    /** 0 for a friend with no count. */
    static synchronized int get(String imId) {
        Integer count = imId == null ? null : counts.get(imId);
        return count == null ? 0 : count;
    }

    static synchronized void remove(String imId) {
        counts.remove(imId);
    }
}
