package com.valnorix.higo.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping for an order response (order/get_detail4IM). Values are kept as raw strings;
 * order_ctime is in seconds.
 */
public class OrderInfo {

    /**
     * There is no message field, so on failure the code is all the caller gets.
     */
    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    public static class Data {

        @SerializedName("order_id")
        public String order_id;

        @SerializedName("order_num")
        public String order_num;

        @SerializedName("order_status")
        public String order_status;

        /**
         * Seconds as a string; multiply by 1000 after parsing for Java's millisecond times.
         */
        @SerializedName("order_ctime")
        public String order_ctime;

        @SerializedName("avatar")
        public String avatar;
    }
}
