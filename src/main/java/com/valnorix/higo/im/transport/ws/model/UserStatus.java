/*
 * Gson-read status record reused by several pushes; is_mobile is an int here, so the JSON value
 * must be numeric.
 */
package com.valnorix.higo.im.transport.ws.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户当前状态
 */
public class UserStatus {
    @SerializedName("status")
    public int status;

    @SerializedName("status_des")
    public String status_des;

    @SerializedName("is_mobile")
    public int is_mobile;
}
