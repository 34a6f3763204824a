/*
 * Gson target for a status reply whose data field is a plain string rather than an object,
 * alongside code, error_code, message and r.
 */
package com.valnorix.higo.im.model;

import com.google.gson.annotations.SerializedName;

public class GroupStateInfo {

    @SerializedName("code")
    public int code;


    @SerializedName("r")
    public String r;

    @SerializedName("data")
    public String data;

    @SerializedName("error_code")
    public int error_code;

    @SerializedName("message")
    public String message;
}
