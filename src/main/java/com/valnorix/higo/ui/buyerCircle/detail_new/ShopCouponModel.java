/*
 * Flat Gson mapping of one shop coupon and its batch and budget records. Every field is a String,
 * including values, limits, quantities, counts, dates and statuses, so any arithmetic, comparison
 * or date check requires parsing first. A key that is absent from the JSON leaves its field null.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import com.google.gson.annotations.SerializedName;

public class ShopCouponModel {

    @SerializedName("id")
    public String id;
    @SerializedName("shop_id")
    public String shop_id;
    @SerializedName("coupon_type")
    public String coupon_type;
    /**
     * Face and limit values arrive as text; convert them before comparing amounts.
     */
    @SerializedName("face_value")
    public String face_value;
    @SerializedName("limit_value")
    public String limit_value;
    @SerializedName("budget_amount")
    public String budget_amount;
    @SerializedName("frozen_amount")
    public String frozen_amount;
    @SerializedName("supply_quantity")
    public String supply_quantity;
    @SerializedName("origin_channel")
    public String origin_channel;
    /**
     * Start and end dates are raw strings; this class neither parses them nor checks their order.
     */
    @SerializedName("start_date")
    public String start_date;
    @SerializedName("end_date")
    public String end_date;
    @SerializedName("collect_status")
    public String collect_status;
    @SerializedName("remain")
    public String remain;
    @SerializedName("coupon_name")
    public String coupon_name;
    @SerializedName("show_desc")
    public String show_desc;
    @SerializedName("coupon_title")
    public String coupon_title;
    @SerializedName("coupon_desc")
    public String coupon_desc;
    @SerializedName("valid_range")
    public String valid_range;
    @SerializedName("remark")
    public String remark;
    /**
     * Used count and remain are strings too, so any stock check must parse both.
     */
    @SerializedName("used_count")
    public String used_count;
    @SerializedName("budget_no")
    public String budget_no;
    @SerializedName("batch_id")
    public String batch_id;
    @SerializedName("batch_no")
    public String batch_no;
    @SerializedName("batch_status")
    public String batch_status;
    @SerializedName("ctime")
    public String ctime;
    @SerializedName("w")
    public String w;
}
