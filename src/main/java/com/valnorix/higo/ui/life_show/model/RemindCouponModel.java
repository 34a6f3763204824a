package com.valnorix.higo.ui.life_show.model;

import com.google.gson.annotations.SerializedName;

/**
 * The coupon line of a goods page: the description of the best coupon usable on the goods, empty
 * when there is none.
 */
public class RemindCouponModel {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * Shown as is on the goods page; an empty value means no coupon line.
         */
        @SerializedName("coupon_desc")
        public String coupon_desc;
    }
}
