package com.valnorix.higo.background.model.chat;

import com.valnorix.higo.background.model.friend.FriendUserInfo;

/**
 * A chat partner with the ids the chat needs: the IM id and the user (account) id.
 */
public class FriendInfo extends FriendUserInfo {

    public String imId;
    public String userId;
}
