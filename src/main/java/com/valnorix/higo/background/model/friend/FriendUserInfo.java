package com.valnorix.higo.background.model.friend;

/**
 * The other side of a chat as the chat shows it.
 */
public class FriendUserInfo {

    /**
     * FriendDao fills both from the conversation list's row.
     */
    public String avatar;
    public String nickname;
}
