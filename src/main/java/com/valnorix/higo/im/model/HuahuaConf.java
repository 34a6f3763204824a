/*
 * Gson target for a configuration reply: status fields plus Data, which holds an integer
 * higo_plantform_time and a nested WSConf.
 */
package com.valnorix.higo.im.model;

import com.google.gson.annotations.SerializedName;

public class HuahuaConf {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    @SerializedName("error_code")
    public int error_code;

    @SerializedName("message")
    public String message;

    public static class Data {
        /**
         * The key is matched exactly as spelled, so changing its spelling would stop the value
         * from decoding.
         */
        @SerializedName("higo_plantform_time")
        public int higo_plantform_time;

        @SerializedName("ws")
        public WSConf ws;

        /**
         * Both reconnect_interval and timeout are read as longs.
         */
        public static class WSConf {
            @SerializedName("reconnect_interval")
            public long reconnect_interval;
            @SerializedName("timeout")
            public long timeout;
        }
    }
}
