package com.valnorix.higo.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * Plain answer of IM commands that only report success (code 0) or an error message.
 */
public class ImResponse {
    /**
     * A missing code reads as 0, which is the same as success.
     */
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
}
