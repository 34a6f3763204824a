package com.valnorix.higo.ui.account;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a captcha request: data holds the seconds before another code may be asked for.
 */
public class VerificationCodeModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    /**
     * The wait in seconds; Gson leaves it 0 when the key is absent.
     */
    @SerializedName("data")
    public int data;
}
