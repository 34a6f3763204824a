/*
 * Gson target for one page of message history, with status fields beside a Data object.
 */
package com.valnorix.higo.im.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.im.transport.ws.model.IMMessage;

import java.util.List;

public class HistoryInfo {

    @SerializedName("data")
    public Data data;

    @SerializedName("code")
    public int code;

    @SerializedName("error_code")
    public int error_code;

    @SerializedName("message")
    public String message;

    @SerializedName("r")
    public String r;

    /**
     * Holds next_id and prev_id cursors as strings, an integer count, an integer is_last flag, and
     * the messages themselves decoded as IMMessage objects.
     */
    public static class Data {
        @SerializedName("next_id")
        public String next_id;

        @SerializedName("prev_id")
        public String prev_id;

        @SerializedName("datas")
        public List<IMMessage> datas;

        @SerializedName("count")
        public int count;

        @SerializedName("is_last")
        public int is_last;
    }
}
