/*
 * Gson fills this push with plain Strings; unlike the other pushes its code is a String, so
 * numeric comparisons need parsing.
 */
package com.valnorix.higo.im.transport.ws.model;

import com.google.gson.annotations.SerializedName;

/**
 * 其它机器登陆
 */
public class KickOutPush {
    @SerializedName("code")
    public String code;

    @SerializedName("title")
    public String title;

    @SerializedName("msg")
    public String msg;

    @SerializedName("socketid")
    public String socketid;

    @SerializedName("ua")
    public String ua;

    @SerializedName("kicker_ua")
    public String kickerUa;
}
