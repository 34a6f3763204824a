/*
 * Gson-mapped detail of one order inside a combined payment response, listed in
 * OrderInfoAllPayModel.Data.order_detail_list. It mixes types from this package (ExpressModel,
 * ExpressInfoModel, SkuModel) with nested types of OrderInfoModelNew, so its buyer, shop,
 * transport, protection and activity parts share their shape with the single-order response. Flags
 * and amounts are strings as sent; absent keys leave objects and strings null and numbers 0.
 */
package com.valnorix.higo.ui.mine.order;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.GoodGroupModel;

import java.util.List;

public class OrderInfoAllPayItemModel {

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
        /**
         * A missing key gives null rather than an empty list, so callers check before iterating.
         */
        @SerializedName("express_info")
        public List<ExpressInfoModel> express_info;
        @SerializedName("send_able")
        public String send_able;
        @SerializedName("cancel_able")
        public String cancel_able;
        @SerializedName("order_id")
        public String order_id;
        @SerializedName("shop_coupon_amount")
        public String shop_coupon_amount;
        @SerializedName("coupon_amount")
        public String coupon_amount;
        @SerializedName("buyer_id")
        public String buyer_id;
        @SerializedName("total_quality")
        public String total_quality;
        @SerializedName("latestconfirm_time")
        public String latestconfirm_time;
        @SerializedName("order_ctime")
        public String order_ctime;
        /**
         * Amounts such as this, shipping_fee and tariff_amount are strings, so totals need parsing
         * before any arithmetic.
         */
        @SerializedName("payable_amount")
        public String payable_amount;
        @SerializedName("tariff_amount")
        public String tariff_amount;
        @SerializedName("shipping_fee")
        public String shipping_fee;
        @SerializedName("total_quality_unit")
        public String total_quality_unit;
        @SerializedName("order_remark")
        public String order_remark;
        @SerializedName("buyer_info")
        public OrderInfoModelNew.BuyerInfo buyer_info;
        @SerializedName("pending_able")
        public String pending_able;
        /**
         * Typed as OrderInfoModelNew.Transport, not OrderInfoModel.Transport; the two have the
         * same fields but are distinct classes and are not assignable to each other.
         */
        @SerializedName("order_transport")
        public OrderInfoModelNew.Transport order_transport;
        @SerializedName("rights_protection_info")
        public List<OrderInfoModelNew.RightsProtectionInfo> rights_protection_info;
        @SerializedName("shop_id")
        public String shop_id;
        @SerializedName("shop_info")
        public OrderInfoModelNew.ShopInfo shop_info;
        @SerializedName("status_desc")
        public String status_desc;
        /**
         * Second tracking list, kept apart from express_info under its own key; both use the same
         * ExpressInfoModel shape.
         */
        @SerializedName("express_info_native")
        public List<ExpressInfoModel> express_info_native;
        @SerializedName("skus")
        public List<SkuModel> skus;
        @SerializedName("order_mtime")
        public String order_mtime;
        @SerializedName("pay_able")
        public String pay_able;
        /**
         * A long, unlike the string fields beside it; a missing key yields 0.
         */
        @SerializedName("pay_timeout")
        public long pay_timeout;
        @SerializedName("got_able")
        public String got_able;
        @SerializedName("got_able_msg")
        public String got_able_msg;
        @SerializedName("order_query_status")
        public String order_query_status;
        @SerializedName("pay_id")
        public String pay_id;
        @SerializedName("transport_id")
        public int transport_id;
        /**
         * Also present inside shop_info as ShopInfo.is_super_great; the two are bound separately
         * from the JSON.
         */
        @SerializedName("is_super_great")
        public int is_super_great;
        @SerializedName("shop_coupon_id")
        public String shop_coupon_id; //优惠券ID
        @SerializedName("shop_account_id")
        public String shop_account_id;
        @SerializedName("order_amount")
        public String order_amount;
        @SerializedName("order_ip")
        public String order_ip;
        @SerializedName("total_amount")
        public String total_amount;
        @SerializedName("prompt_able")
        public String prompt_able; //提醒商户发货文案

        @SerializedName("applied_activities")
        public List<OrderInfoModelNew.AppliedActivitie> applied_activities; //满减活动
        @SerializedName("canreturn")
        public String canreturn; //售后提示
        /**
         * Type comes from the background model package; a missing key leaves it null.
         */
        @SerializedName("group_info")
        public GoodGroupModel group_info; //拼团信息
        @SerializedName("used_coupon")
        public int used_coupon; //是否使用红包
    }
