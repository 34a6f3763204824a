package com.valnorix.higo.ui.message_new.buyer_friends;

import android.text.TextUtils;

import com.valnorix.higo.background.model.chat.FriendInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The buyer friends (private conversations) of the list, in memory, one per IM id; the list shows
 * them latest message first.
 */
class FriendCache {
    private static final Map<String, FriendInfo> friends = new LinkedHashMap<>();

    static synchronized List<FriendInfo> getAll() {
        List<FriendInfo> all = new ArrayList<>(friends.values());
        Collections.sort(all, new Comparator<FriendInfo>() {
            @Override
            public int compare(FriendInfo a, FriendInfo b) {
                return Long.compare(b.lastTime, a.lastTime);
            }
        });
        return all;
    }

    /** Adds the friend, or replaces the one with the same IM id. */
    static synchronized void put(FriendInfo friend) {
        if (friend != null && !TextUtils.isEmpty(friend.imId)) {
            friends.put(friend.imId, friend);
        }
    }

    static synchronized FriendInfo get(String imId) {
        return imId == null ? null : friends.get(imId);
    }

    static synchronized void remove(String imId) {
        if (imId != null) {
            friends.remove(imId);
        }
    }

    static synchronized void reset() {
        friends.clear();
    }
}
