package com.valnorix.higo.ui.account;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat's user info answer (sns/userinfo): nickname and avatar.
 */
public class WXUserInfoModel {

    @SerializedName("nickname")
    public String nickname;

    /**
     * The avatar address as WeChat sends it; it is null when the key is absent.
     */
    @SerializedName("headimgurl")
    public String headimgurl;

}
