package com.valnorix.higo.background.data;

/**
 * The IM id of the private chat on screen (null when none), so arriving messages know whether
 * their chat is open.
 */
public class CurrentChatHolder {

    /**
     * One instance for the whole process; its chat id starts null.
     */
    private static final CurrentChatHolder instance = new CurrentChatHolder();
    /**
     * Volatile, so an id set on one thread is seen at once by readers on other threads.
     */
    private volatile String chatId;

    public static CurrentChatHolder getInstance() {
        return instance;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }
}
