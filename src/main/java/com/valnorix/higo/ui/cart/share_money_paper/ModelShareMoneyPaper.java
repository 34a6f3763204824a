package com.valnorix.higo.ui.cart.share_money_paper;

import com.google.gson.annotations.SerializedName;
/**
 * Reply of the share-for-coupon request after paying: the coupon won (its face value) and the
 * picture shown with it.
 */
public class ModelShareMoneyPaper {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    /**
     * Gson leaves data, and coupon within it, null when the reply has none, so check both before
     * use.
     */
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("img_url")
        public String img_url;
        @SerializedName("h5_coupon_url")
        public String h5_coupon_url;
        @SerializedName("coupon")
        public Coupon coupon;
    }

    public static class Coupon {
        /**
         * Face value is the text as sent, not a number.
         */
        @SerializedName("face_value")
        public String face_value;
    }
}
