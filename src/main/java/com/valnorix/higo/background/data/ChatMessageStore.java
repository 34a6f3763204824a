package com.valnorix.higo.background.data;

import android.text.TextUtils;

import com.valnorix.higo.ui.private_chat.ChatMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The private chat messages of this run, in memory. A message is the same as a cached one when
 * it has the same local id or the same server id.
 */
public class ChatMessageStore {

    public static final String INSERTED = "inserted";
    public static final String UPDATED = "updated";

    /**
     * Grows for the whole run; only clear removes entries.
     */
    private static final List<ChatMessage> messages = new ArrayList<ChatMessage>();

    /** Replaces the cached copy of the message (UPDATED) or adds it (INSERTED). */
    public static synchronized String save(ChatMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            // The first match is replaced.
            if (same(messages.get(i), message)) {
                messages.set(i, message);
                return UPDATED;
            }
        }
        messages.add(message);
        return INSERTED;
    }

    /**
     * The same as save, with the result dropped.
     */
    public static void update(ChatMessage message) {
        save(message);
    }

    /** Forgets the messages from or to that IM id. */
    public static synchronized void clear(String imId) {
        Iterator<ChatMessage> it = messages.iterator();
        while (it.hasNext()) {
            ChatMessage m = it.next();
            // TextUtils.equals treats two nulls as equal, so a null imId removes the messages
            // whose fromId or toId is null.
            if (TextUtils.equals(m.fromId, imId) || TextUtils.equals(m.toId, imId)) {
                it.remove();
            }
        }
    }

    private static boolean same(ChatMessage a, ChatMessage b) {
        // Matching uses the new message's ids, so a message with an empty localId and msgId 0
        // never matches and is always inserted.
        return (!TextUtils.isEmpty(b.localId) && b.localId.equals(a.localId))
                || (b.msgId != 0 && b.msgId == a.msgId);
    }
}
