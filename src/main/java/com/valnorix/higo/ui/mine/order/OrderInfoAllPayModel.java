/*
 * Gson-mapped envelope for a combined payment: a status code and a Data block holding one shared
 * address, overall totals and the list of per-order OrderInfoAllPayItemModel entries.
 */
package com.valnorix.higo.ui.mine.order;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.account.AddressItemModel;

import java.util.List;

public class OrderInfoAllPayModel {
    @SerializedName("data")
    public Data data;
    @SerializedName("code")
    public int code;
    /**
     * Inner, not static, so creating one in code needs an enclosing instance, as in model.new
     * Data().
     */
    public class Data{
        @SerializedName("express")
        public AddressItemModel express;//总的收件人地址信息
        @SerializedName("order_total_list")
        public OrderTotal order_total_list;//总统计
        @SerializedName("order_detail_list")
        public List<OrderInfoAllPayItemModel> order_detail_list;//每个订单信息
    }
    public class OrderTotal{
        @SerializedName("pay_id")
        public String pay_id;
        @SerializedName("total_quality")
        public String total_quality;
        @SerializedName("total_shipping_fee")
        public String total_shipping_fee;
        @SerializedName("total_amount")
        public String total_amount;
        @SerializedName("total_payable_amount")
        public String total_payable_amount;
        /**
         * Unlike the string totals beside it, this is an int; Gson cannot read a fractional JSON
         * value into it.
         */
        @SerializedName("total_coupon_amount")
        public int total_coupon_amount;
    }
}
