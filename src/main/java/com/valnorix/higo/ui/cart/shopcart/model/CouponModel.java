/*
 * Gson target for a coupon list response: a numeric code and a list of Data entries, each
 * describing one coupon batch with its amounts, limits, dates and status codes read as plain ints
 * or strings.
 */
package com.valnorix.higo.ui.cart.shopcart.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponModel {

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public List<Data> data;

    /**
     * One entry of the data array; keys missing from the JSON leave fields at Java defaults, 0 for
     * ints and null for strings, so an absent value reads the same as a zero.
     */
    public static class Data {

        @SerializedName("batch_no")
        public String batchNo;
        @SerializedName("batch_id")
        public String batchId;
        @SerializedName("id")
        public String id;
        @SerializedName("budget_no")
        public String budgetNo;
        /**
         * Amount and count fields are ints, so a JSON value here that is not a whole number makes
         * Gson fail the whole parse, while remain and ctime are kept as the strings sent.
         */
        @SerializedName("budget_amount")
        public int budgetAmount;
        @SerializedName("shop_id")
        public String shopId;
        @SerializedName("face_value")
        public int faceValue;
        @SerializedName("limit_value")
        public int limitValue;
        /**
         * startDate and endDate stay plain ints; nothing here turns them into dates.
         */
        @SerializedName("start_date")
        public int startDate;
        @SerializedName("end_date")
        public int endDate;
        @SerializedName("remain")
        public String remain;
        @SerializedName("ctime")
        public String ctime;
        @SerializedName("supply_quantity")
        public int supplyQuantity;
        @SerializedName("used_count")
        public int usedCount;
        @SerializedName("batch_status")
        public int batchStatus;
        @SerializedName("remark")
        public String remark;
        @SerializedName("frozen_amount")
        public int frozenAmount;
        @SerializedName("valid_range")
        public int validRange;
        @SerializedName("collect_status")
        public int collectStatus;
        @SerializedName("show_desc")
        public String showDesc;
        @SerializedName("coupon_type")
        public String couponType;
        @SerializedName("coupon_title")
        public String couponTitle;
        @SerializedName("coupon_desc")
        public String couponDesc;
        @SerializedName("coupon_name")
        public String couponName;
        @SerializedName("w")
        public int w;
        @SerializedName("origin_channel")
        public int originChannel;
    }
}
