package com.valnorix.higo.im.push;

import com.valnorix.higo.im.model.ImHistoryResponse;
import com.valnorix.higo.im.model.ImOtherResponse;
import com.valnorix.higo.im.model.ImPushResponse;
import com.valnorix.higo.im.model.ImSystemResponse;

/**
 * Listener of PushManager: the first history page of a chat that was started, the messages that
 * the push connection brings, and its other events. toId is the IM id of the open chat.
 */
public interface ImPushListener {
    /**
     * PushManager calls this only for a code 0 answer whose toId is still the current chat, and
     * not through the main handler.
     */
    void onMessagesLoaded(ImHistoryResponse response, String toId);

    /**
     * Called on the main thread, and only while the chat is resumed; pushes that arrive while
     * paused come later in one batch.
     */
    void onMessagesPushed(ImPushResponse response, String toId);

    void onOtherResponse(ImOtherResponse response, String toId);

    /**
     * tag is the system event's type.
     */
    void onSystemResponse(ImSystemResponse response, String tag);

    void onNoticeChanged(String result);

    void onFriendNameChanged(String friendName);

    void onShopNameChanged(String shopName);

    /** The push connection is (re)connected and the open chat is up to date. */
    void onRefreshDone();
}
