package com.valnorix.higo.ui.setting;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of account/changeLoginOptions: error_code 0 when the new phone number was bound, else a
 * message why not.
 */
public class ChangeLoginOptionsModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * 0 means the phone number was bound. For any other value this message says why, apart
         * from the outer message.
         */
        @SerializedName("error_code")
        public int error_code;

        @SerializedName("message")
        public String message;
    }
}
