/*
 * Gson target for a response envelope of code, message, error_code and r, whose data carries a
 * warning string plus is_show and show_time ints.
 */
package com.valnorix.higo.im.model.v1;

import com.google.gson.annotations.SerializedName;

public class ChatNoticeModel {

    public static class DataModel {
        @SerializedName("warning")
        public String warning;

        @SerializedName("is_show")
        public int isShow;

        @SerializedName("show_time")
        public int showTime;
    }

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("data")
    public DataModel data;

    @SerializedName("r")
    public String r;


}
