/*
 * Gson target for an order price calculation response: a status code, a message, and a DataEntity
 * holding display strings, a per-shop coupon list, platform coupon text and a VIP tip. isSuccess
 * is the single check it offers before callers read data.
 */
package com.valnorix.higo.ui.cart.shopcart.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderCalcuPriceModel {
    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public DataEntity data;
    @SerializedName("message")
    public String message;

    /**
     * Both conditions matter: code 0 with a missing data object still gives false, so data is
     * non-null whenever this returns true.
     */
    public boolean isSuccess() {
        return code == 0 && data != null;
    }


    public static class DataEntity {
        /**
         * Amounts arrive as strings and are kept exactly as sent; no arithmetic is done on them in
         * this class.
         */
        @SerializedName("show_amount")
        public String showAmount;
        @SerializedName("goods_max")
        public int goods_max;
        @SerializedName("freight_desc")
        public String freight_desc;

        @SerializedName("amount_comment")
        public String amount_comment;

        @SerializedName("amount_comment_list")
        public List<AmountComment> amount_comment_list;

        @SerializedName("shop_extend_info")
        public List<ShopExtendInfoItem> shop_extend_info;

        @SerializedName("platform_coupon_info")
        public PlatformCouponInfo platform_coupon_info;

        @SerializedName("vip_tip")
        public Tip vip_tip;

    }

    /**
     * A title and amount pair, both strings, for one entry of amount_comment_list.
     */
    public static class AmountComment {
        @SerializedName("title")
        public String title;
        @SerializedName("amount")
        public String amount;
    }

    public static class ShopExtendInfoItem {

        @SerializedName("shop_id")
        public String shop_id; // 店铺ID

        @SerializedName("coupon_title")
        public String coupon_title; // 优惠券标题

        @SerializedName("coupon_desc")
        public String coupon_desc; // 优惠券描述

    }

    public static class PlatformCouponInfo {
        @SerializedName("title")
        public String title; // 优惠券标题

        @SerializedName("desc")
        public String desc; // 优惠券描述
    }

    public static class Tip {
        @SerializedName("tip_info")
        public String tips_info;
        @SerializedName("tip_title")
        public String tips_title;
        @SerializedName("url")
        public String url;
    }

}
