package com.valnorix.higo.ui.account;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of login/index: the texts that rotate over the login page.
 */
public class LoginIndexModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * Null when the answer lacks the field, and empty when the server sends no texts.
         */
        @SerializedName("rotating_text")
        public List<String> rotating_text;
    }
}
