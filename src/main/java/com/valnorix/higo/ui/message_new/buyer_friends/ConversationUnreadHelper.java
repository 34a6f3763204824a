package com.valnorix.higo.ui.message_new.buyer_friends;

import android.text.TextUtils;

import com.valnorix.higo.im.manager.HiGoIM;

/**
 * Unread counts of the private conversations, kept by the IM session list.
 */
public class ConversationUnreadHelper {

    /**
     * The conversation with imId has been read: its unread count drops to 0 (the session list
     * saves and shows the change).
     */
    public static void markRead(String imId) {
        if (!TextUtils.isEmpty(imId)) {
            HiGoIM.getInstance().getPrivateSessionManager().markSessionAsRead(imId);
            UnreadCounter.put(imId, 0);
        }
    }
}
