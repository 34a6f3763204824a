package com.valnorix.higo.ui.account;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the identity certification requests: the certification id and the page to finish it on.
 */
public class AuthenticationModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("certify_id")
        public String certify_id;

        /**
         * The page where the user completes the certification named by certify_id.
         */
        @SerializedName("certify_url")
        public String certify_url;
    }
}
