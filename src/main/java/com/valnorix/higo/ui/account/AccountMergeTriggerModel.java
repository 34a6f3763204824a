package com.valnorix.higo.ui.account;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of account/AccountMergeTrigger: trigger_result 1 when the merge started, else a reason to show.
 */
public class AccountMergeTriggerModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * 1 means the merge started. Otherwise err_title and err_msg carry the reason, and missing
         * fields are left as 0 and null.
         */
        @SerializedName("trigger_result")
        public int trigger_result;

        @SerializedName("err_title")
        public String err_title;

        @SerializedName("err_msg")
        public String err_msg;
    }
}
