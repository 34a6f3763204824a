package com.valnorix.higo.background.model.chat;

import com.valnorix.higo.background.model.friend.FriendUserInfo;

/**
 * A chat partner with the ids the chat needs (the IM id and the user (account) id) and, as a
 * row of the conversation list, the chat type, the owner, the last message and its time
 * (timeType "1": a date to show as such).
 */
public class FriendInfo extends FriendUserInfo {

    public String imId;
    public String userId;
    public String chatType;
    public String ownerId;
    public String lastMessage;
    /**
     * Text, compared with "1".
     */
    public String timeType;
    /**
     * FriendDao stores and reads this in the conversation table's time column.
     */
    public long lastTime;
}
