/*
 * Holds a pushed comment notice read by Gson, where the nickname key fills toNickname.
 */
package com.valnorix.higo.im.model.life;

import com.google.gson.annotations.SerializedName;

public class CommentPush {

    @SerializedName("nickname")
    public String toNickname;

    @SerializedName("msg")
    public String msg;

    @SerializedName("timestamp")
    public int timestamp;

}
