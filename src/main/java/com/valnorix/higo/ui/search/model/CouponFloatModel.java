package com.valnorix.higo.ui.search.model;

import com.google.gson.annotations.SerializedName;
/**
 * Reply of coupon/couponFloat (the floating coupon bar of result pages) and of coupon/collect
 * (message tells how collecting went).
 */
public class CouponFloatModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    /**
     * Gson leaves this null when the reply has no data object.
     */
    @SerializedName("data")
    public Data data;

    /**
     * Both replies use this shape. Fields that a reply lacks stay null.
     */
    public static class Data {
        @SerializedName("coupon_value")
        public String coupon_value;
        @SerializedName("coupon_validity_text")
        public String coupon_validity_text;
        @SerializedName("coupon_type_text")
        public String coupon_type_text;
        @SerializedName("batch_no")
        public String batch_no;
    }
}
