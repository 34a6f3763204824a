/*
 * Gson mapping of one history page, with code and message for its status and data for the
 * messages, the is_last flag and the prev and next cursors.
 */
package com.valnorix.higo.im.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of private chat history (im/open_history_user), oldest message first.
 */
public class ImHistoryResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * Gson leaves this null when the key is absent, not empty.
         */
        @SerializedName("datas")
        public List<ImMessage> messages;
        @SerializedName("is_last")
        public int isLast;
        @SerializedName("prev_id")
        public String prevId;
        @SerializedName("next_id")
        public String nextId;
    }
}
