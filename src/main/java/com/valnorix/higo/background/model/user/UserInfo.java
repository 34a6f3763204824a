package com.valnorix.higo.background.model.user;

/**
 * The signed-in user as the screens see it, taken from the account (HiGo.getUserInfo).
 */
public class UserInfo {

    /**
     * FriendDao keys conversation rows by this id, written as text.
     */
    public String userId;
    public String accessToken;
    public String nickname;
    public String avatar;
    /** the IM id, when known */
    public String imId;
}
