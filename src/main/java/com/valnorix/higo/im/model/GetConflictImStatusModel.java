package com.valnorix.higo.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping for v7/im/GetConflictImStatus: whether the account has merged chat history from
 * another account (conflict_status 1) and the notice to show about it.
 */
public class GetConflictImStatusModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public static class Data {

        /**
         * Only 1 means merged history. A missing field reads as 0 under Gson, which means no merge
         * notice.
         */
        @SerializedName("conflict_status")
        public int conflict_status;

        @SerializedName("merge_msg")
        public String merge_msg;

        @SerializedName("merge_mls_id")
        public String merge_mls_id;
    }
}
