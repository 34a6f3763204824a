package com.valnorix.higo.background.model.chat;

/**
 * One row of the user's conversation list: who (IM id, name, avatar), the chat type ("2" a
 * private chat), the last message and its type, and when (seconds).
 */
public class ConversationInfo {

    public String imId;
    public String avatar;
    public String nickname;
    public String ownerId;
    /**
     * Text, so compare it with "2", not the number 2.
     */
    public String chatType;
    public String lastMessage;
    public String messageType;
    /**
     * Seconds, unlike the chat rows, whose send time comes straight from the IM message.
     */
    public long time;
}
