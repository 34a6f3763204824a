/*
 * Gson-mapped reply of the order creation request. It holds a code and a message, plus a Data
 * payload with the address, platform coupons, pay channels, the per-shop list and the overall
 * fees. Each field is bound to its JSON key through @SerializedName, so renaming a Java field
 * leaves the key it reads unchanged.
 */
package com.valnorix.higo.ui.cart.new_pay;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.account.AddressItemModel;
import com.valnorix.higo.ui.mine.wallet.ModelMoneyPaper;

import java.util.List;

public class OrderCreateModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public class Data {

        /**
         * Int flag read straight from the reply.
         */
        @SerializedName("show_registration_agreement")
        public int show_registration_agreement;

        @SerializedName("addr_info")
        public AddressItemModel addr_info;

        @SerializedName("platform_coupon_info")
        public List<ModelMoneyPaper> platform_coupon_info;

        @SerializedName("paychannel_info")
        public List<PayChannel> paychannel_info;

        @SerializedName("identity_requires")
        public int identity_requires;

        @SerializedName("order_confirm_tips")
        public String order_confirm_tips;


        @SerializedName("shop_list")
        public List<OrderCreateShopModel> shop_list;
        @SerializedName("fee_info")
        public OrderCreateFeeInfo fee_info;

        /**
         * Goods, freight and goods-before-shop-coupon amounts map to doubles, while the show
         * amount, total amount and comment stay strings. The JSON must therefore hold numbers for
         * the first group.
         */
        public class OrderCreateFeeInfo {
            @SerializedName("goods_amount")
            public double goods_amount;
            @SerializedName("freight_amount")
            public double freight_amount;
            @SerializedName("show_amount")
            public String show_amount;
            @SerializedName("total_amount")
            public String total_amount;
            @SerializedName("amount_comment")
            public String amount_comment;
            @SerializedName("goods_amount_unshopcoupon")
            public double goods_amount_unshopcoupon;
        }


    }
}
