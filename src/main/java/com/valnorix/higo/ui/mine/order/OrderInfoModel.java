/*
 * Gson-mapped flat record of one order: shipping, tracking lists, SKUs, amounts, action flags and
 * a nested Transport. Its fields overlap OrderInfoModelNew.Data, but it has its own Transport
 * class and lacks the buyer, shop and logistics blocks, so values cannot be copied between the two
 * by type alone. Absent keys leave strings and lists null and ints 0.
 */
package com.valnorix.higo.ui.mine.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderInfoModel {
    @SerializedName("express")
    public ExpressModel express;
    @SerializedName("express_id")
    public String express_id;
    @SerializedName("user_delay_times")
    public int user_delay_times;
    @SerializedName("delay_able")
    public String delay_able;
    @SerializedName("delay_able_btn")
    public String delay_able_btn;
    @SerializedName("trace_able")
    public String trace_able;
    @SerializedName("express_info")
    public List<ExpressInfoModel> express_info;
    @SerializedName("send_able")
    public String send_able;
    @SerializedName("cancel_able")
    public String cancel_able;
    @SerializedName("order_id")
    public String order_id;
    @SerializedName("coupon_amount")
    public String coupon_amount;
    @SerializedName("buyer_id")
    public String buyer_id;
    @SerializedName("total_quality")
    public String total_quality;
    @SerializedName("order_ctime")
    public String order_ctime;
    @SerializedName("payable_amount")
    public String payable_amount;
    @SerializedName("shipping_fee")
    public String shipping_fee;
    @SerializedName("total_quality_unit")
    public String total_quality_unit;
    @SerializedName("order_remark")
    public String order_remark;
    @SerializedName("pending_able")
    public String pending_able;
    /**
     * Uses the Transport declared below, a separate type from OrderInfoModelNew.Transport despite
     * identical fields.
     */
    @SerializedName("order_transport")
    public Transport order_transport;
    @SerializedName("shop_id")
    public String shop_id;
    @SerializedName("status_desc")
    public String status_desc;
    /**
     * Kept apart from express_info under its own key; either list is null when its key is missing.
     */
    @SerializedName("express_info_native")
    public List<ExpressInfoModel> express_info_native;
    @SerializedName("skus")
    public List<SkuModel> skus;


    @SerializedName("order_sn")
    public String order_sn;
    @SerializedName("order_status")
    public String order_status;
    @SerializedName("im_accountid")
    public String im_accountid;
    @SerializedName("shop_account_id")
    public String shop_account_id;
    @SerializedName("order_amount")
    public String order_amount;
    @SerializedName("order_ip")
    public String order_ip;
    @SerializedName("order_coupon")
    public String order_coupon;
    @SerializedName("total_amount")
    public String total_amount;
    /**
     * order_type and used_coupon are ints, so a missing key reads as 0.
     */
    @SerializedName("order_type")
    public int order_type;
    @SerializedName("used_coupon")
    public int used_coupon;
    @SerializedName("got_able")
    public String got_able;
    @SerializedName("order_mtime")
    public String order_mtime;
    @SerializedName("pay_able")
    public String pay_able;

    /**
     * An int flag, unlike the string flags around it; an absent key reads as 0.
     */
    @SerializedName("is_all_pay")//是否全部支付完成
    public int is_all_pay;

    @SerializedName("pay_id")
    public String pay_id;
    @SerializedName("transport_id")
    public int transport_id;

    /**
     * A single string, not a list of ExpressInfoModel like the tracking fields above.
     */
    @SerializedName("last_express_info")
    public String last_express_info;

    /**
     * Inner, not static, so code that builds one needs an enclosing OrderInfoModel; all of its
     * fields, dates included, stay strings.
     */
    public class Transport{
        @SerializedName("id")
        public String id;

        @SerializedName("update_time")
        public String update_time;

        @SerializedName("arrive_date")
        public String arrive_date;

        @SerializedName("shop_id")
        public String shop_id;

        @SerializedName("post_data")
        public String post_data;

        @SerializedName("transport_title")
        public String transport_title;
    }
}
