package com.valnorix.higo.background.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The envelope every API answer shares: a code (0 is success), a message and the data as parsed
 * JSON (string, number, boolean, map or list).
 */
public class CommonModel implements Serializable {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    /**
     * Gson fills an Object field with String, Double, Boolean, map or list, so numbers arrive as
     * Double.
     */
    @SerializedName("data")
    public Object data;
}
