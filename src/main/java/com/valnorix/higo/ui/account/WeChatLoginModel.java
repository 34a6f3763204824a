/*
 * Gson-mapped token response whose fields bind to openid, scope, access_token, unionid,
 * refresh_token and expires_in, with expires_in kept as a String. Serializable lets it travel
 * through Java serialization, such as an Android Bundle.
 */
package com.valnorix.higo.ui.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeChatLoginModel implements Serializable {

    @SerializedName("openid")
    public String openid;
    @SerializedName("scope")
    public String scope;
    @SerializedName("access_token")
    public String access_token;
    @SerializedName("unionid")
    public String unionid;
    @SerializedName("refresh_token")
    public String refresh_token;
    @SerializedName("expires_in")
    public String expires_in;
}
