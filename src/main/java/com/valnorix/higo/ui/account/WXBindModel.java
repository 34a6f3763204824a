/*
 * Gson-mapped result holding just a numeric code and a message string.
 */
package com.valnorix.higo.ui.account;

import com.google.gson.annotations.SerializedName;

public class WXBindModel {

    @SerializedName("message")
    public String message;
    @SerializedName("code")
    public int code;
}
