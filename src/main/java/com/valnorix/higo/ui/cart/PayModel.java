/*
 * Gson shape of the order submit and repay reply. Its data holds the order under a second field
 * also named data, next to the coupon value, the pay id and the share info.
 */
package com.valnorix.higo.ui.cart;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.ShareInfoModel;

/**
 * Reply of order submission / repay: the order to pay (data.data) and what the pay desk needs.
 */
public class PayModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("data")
        public Info data;
        @SerializedName("has_coupon")
        public int has_coupon;
        @SerializedName("pay_id")
        public String pay_id;
        @SerializedName("shareInfo")
        public ShareInfoModel shareInfo;
    }

    public class Info {
        @SerializedName("orderNo")
        public String orderNo;
        @SerializedName("transTypeNew")
        public int transTypeNew;
    }
}
