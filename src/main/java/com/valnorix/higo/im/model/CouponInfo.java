/*
 * Gson target for a reply holding an integer code and one Data object. Data's batch id, name,
 * title, descriptions, start and end dates and face value all arrive as strings, so dates and
 * amounts must be parsed before use.
 */
package com.valnorix.higo.im.model;

import com.google.gson.annotations.SerializedName;

public class CouponInfo {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    public static class Data {

        @SerializedName("batch_id")
        public String batch_id;

        @SerializedName("coupon_desc")
        public String coupon_desc;

        @SerializedName("coupon_name")
        public String coupon_name;

        @SerializedName("start_date")
        public String start_date;

        @SerializedName("end_date")
        public String end_date;

        @SerializedName("coupon_title")
        public String coupon_title;

        @SerializedName("face_value")
        public String face_value;

        @SerializedName("show_desc")
        public String show_desc;

    }

}
