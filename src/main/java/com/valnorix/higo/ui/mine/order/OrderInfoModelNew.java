/*
 * Gson-mapped response for a single order detail: code and message, then a Data block with
 * address, amounts, action flags, tracking, logistics, progress and delay options. BuyerInfo,
 * ShopInfo, Transport, RightsProtectionInfo and AppliedActivitie are reused by
 * OrderInfoAllPayItemModel, so changing their fields or keys changes that combined-payment model
 * too. Every nested class is inner, not static, so building one in code needs an enclosing
 * OrderInfoModelNew. Keys missing from the JSON leave objects, strings and lists null and numbers
 * 0.
 */
package com.valnorix.higo.ui.mine.order;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.GoodGroupModel;
import com.valnorix.higo.background.model.account.AddressItemModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

public class OrderInfoModelNew {

    /**
     * Top-level status of the response, kept beside message and data; 0 if the key is absent.
     */
    @SerializedName("code")
    public int code;

    /**
     * Response text next to code; null if the key is missing.
     */
    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    /**
     * Holds the order itself; null when the response has no data key, so callers check before
     * reading.
     */
    public class Data {

        /**
         * Named express but typed as the account address model, unlike the ExpressModel used by
         * OrderInfoModel.
         */
        @SerializedName("express")
        public AddressItemModel express;
        @SerializedName("express_id")
        public String express_id;
        /**
         * An object here, while OrderExpressInfo.ExpressOption keeps a field under the same key as
         * a plain string.
         */
        @SerializedName("express_fee")
        public ExpressFee express_fee; //运费付款规则
        @SerializedName("canreturn")
        public String canreturn; //售后提示

        @SerializedName("buyer_info")
        public BuyerInfo buyer_info;
        @SerializedName("shop_info")
        public ShopInfo shop_info;
        @SerializedName("rights_protection_info")
        public List<RightsProtectionInfo> rights_protection_info; //售后入口
        @SerializedName("express_info")
        public List<ExpressInfoModel> express_info;

        @SerializedName("trace_able")
        public String trace_able; //查看物流是否可见  1----可见； 0----不可见
        @SerializedName("got_able")
        public String got_able; //确认收货  0____不可见，  1____可见
        @SerializedName("pay_able")
        public String pay_able; //是否可支付
        @SerializedName("send_able")
        public String send_able; //提醒商户发货
        @SerializedName("delay_able")
        public String delay_able; //延长收货权限
        @SerializedName("cancel_able")
        public String cancel_able; //申请退款状态
        @SerializedName("pending_able")
        public String pending_able; //申请退款状态

        @SerializedName("order_id")
        public String order_id;
        @SerializedName("shop_coupon_amount")
        public String shop_coupon_amount;
        @SerializedName("shop_coupon_id")
        public String shop_coupon_id; //优惠券ID
        @SerializedName("coupon_amount")
        public String coupon_amount;
        @SerializedName("buyer_id")
        public String buyer_id;
        @SerializedName("total_quality")
        public String total_quality;
        /**
         * Server time as a string, like order_ctime and latestconfirm_time; nothing here parses
         * any of them.
         */
        @SerializedName("current_time")
        public String current_time;
        @SerializedName("order_ctime")
        public String order_ctime;
        @SerializedName("latestconfirm_time")
        public String latestconfirm_time;
        @SerializedName("payable_amount")
        public String payable_amount;
        /**
         * Amounts in this block are strings as sent; any sum or comparison needs parsing first.
         */
        @SerializedName("shipping_fee")
        public String shipping_fee;
        @SerializedName("total_quality_unit")
        public String total_quality_unit;
        @SerializedName("order_remark")
        public String order_remark;
        /**
         * Typed as this class's Transport, the same type OrderInfoAllPayItemModel uses.
         */
        @SerializedName("order_transport")
        public Transport order_transport;
        @SerializedName("shop_id")
        public String shop_id;
        @SerializedName("status_desc")
        public String status_desc;
        @SerializedName("express_info_native")
        public List<ExpressInfoModel> express_info_native;
        @SerializedName("skus")
        public List<SkuModel> skus;
        @SerializedName("order_mtime")
        public String order_mtime;
        @SerializedName("got_able_msg")
        public String got_able_msg;
        @SerializedName("order_query_status")
        public String order_query_status;
        @SerializedName("pay_id")
        public String pay_id;
        @SerializedName("transport_id")
        public int transport_id;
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

//        是否可删除
        @SerializedName("delete_able")
        public String delete_able;

//        关税部分
        @SerializedName("tariff_amount")
        public String tariff_amount;

        /**
         * Carrier, freight and tariff details with help text and link; express_type is an int, so
         * absence reads as 0.
         */
        @SerializedName("platform_logistics")
        public PlatformLogistics platform_logistics;

        @SerializedName("order_progress")
        public OrderProgress order_progress;

//        物流信息
        @SerializedName("logistics_info")
        public List<LogisticsInfo> logistics_info;

        /**
         * Each AppliedActivitie names one discount; the list is null if the key is absent.
         */
        @SerializedName("applied_activities")
        public List<AppliedActivitie> applied_activities; //满减活动
        /**
         * An int in this model, while trace_able and the other flags are strings.
         */
        @SerializedName("used_coupon")
        public int used_coupon; //是否使用红包
        /**
         * Button state and confirm link for extending receipt, bound separately from delay_able
         * and delay_able_btn.
         */
        @SerializedName("send_delay")
        public SendDelay send_delay; //延长收货
        @SerializedName("delay_able_btn")
        public String delay_able_btn;
        @SerializedName("user_delay_times")
        public int user_delay_times;

        /**
         * A long rather than a string, so a missing key reads as 0.
         */
        @SerializedName("pay_timeout")
        public long pay_timeout;// 支付倒计时

        @SerializedName("group_info")
        public GoodGroupModel group_info; //拼团信息
    }
    /**
     * Buyer identity for the order; also the type of OrderInfoAllPayItemModel.buyer_info.
     */
    public class BuyerInfo {
        @SerializedName("buyer_id")
        public String buyer_id;//用户ID
        @SerializedName("jid")
        public String jid;//IM接入Id
        @SerializedName("avatar")
        public String avatar;//用户头像
        @SerializedName("name")
        public String name; //用户昵称
    }

    /**
     * Shop profile; images come as ImageInfoModel objects while the video is a string, and
     * is_super_great is an int, so absence reads as 0.
     */
    public class ShopInfo {

        @SerializedName("shop_id")
        public String shop_id;
        @SerializedName("account_id")
        public String account_id;
        @SerializedName("country_post")
        public String country_post;
        @SerializedName("country_name")
        public String country_name;
        @SerializedName("country_name_eng")
        public String country_name_eng;
        @SerializedName("city_name")
        public String city_name;
        @SerializedName("city_name_eng")
        public String city_name_eng;
        @SerializedName("shop_name")
        public String shop_name;
        @SerializedName("is_super_great")
        public int is_super_great;
        @SerializedName("im_accountid")
        public String im_accountid;
        @SerializedName("shop_logo")
        public ImageInfoModel shop_logo;
        @SerializedName("shop_bg")
        public ImageInfoModel shop_bg;
        @SerializedName("shop_bg_big")
        public ImageInfoModel shop_bg_big;
        @SerializedName("shop_video")
        public String shop_video;
        @SerializedName("shop_status")
        public String shop_status;
        @SerializedName("admin_id")
        public String admin_id;
        @SerializedName("shop_weixin")
        public String shop_weixin;
        @SerializedName("shop_jid")
        public String shop_jid;
        @SerializedName("goods_total")
        public String goods_total;
    }

    /**
     * One after-sale entry: title, text and a list of link strings, which is null if the key is
     * absent.
     */
    public class RightsProtectionInfo {
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
        @SerializedName("links")
        public List<String> links;
    }

    /**
     * Fee rule texts read from the express_fee object of Data; all four are strings.
     */
    public class ExpressFee {
        @SerializedName("tips")
        public String tips;//提示
        @SerializedName("express_fee_desc")
        public String express_fee_desc;//运费付款规则
        @SerializedName("express_fee_label")
        public String express_fee_label;//运费付款规则描述
        @SerializedName("express_fee")
        public String express_fee;//付款规则文案
        
    }

    /**
     * Same fields as OrderInfoModel.Transport, yet a different class; the two cannot stand in for
     * each other.
     */
    public class Transport {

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


    /**
     * One applied discount activity with its name and amount, the amount kept as a string.
     */
    public class AppliedActivitie {

        @SerializedName("name")
        public String name;
        @SerializedName("amount")
        public String amount;
    }

    public class PlatformLogistics {
        @SerializedName("freight")
        public String freight;
        @SerializedName("tariff")
        public String tariff;
        @SerializedName("express_type")
        public int express_type;//快递类型
        @SerializedName("name")
        public String name;//快递名称
        @SerializedName("help_title")
        public String help_title; //帮助标题
        @SerializedName("help_scheme_url")
        public String help_scheme_url; //帮助链接
    }

    /**
     * Pairs the int now with the list of named steps in progress; both come straight from the
     * JSON.
     */
    public class OrderProgress {

        @SerializedName("now")
        public int now;//当前进度
        @SerializedName("progress")
        public List<Progress> progress;
    }
    /**
     * One named step of OrderProgress.progress.
     */
    public class Progress {
        @SerializedName("name")
        public String name;
    }

//    物流信息部分
    public class LogisticsInfo {
        /**
         * Each logistics entry carries its own tracking list in the shared ExpressInfoModel shape,
         * separate from Data.express_info.
         */
        @SerializedName("title")
        public String title;
        @SerializedName("send_time")
        public String send_time;
        @SerializedName("logistics_number")
        public String logistics_number;
        @SerializedName("express_info")
        public List<ExpressInfoModel> express_info;
        /**
         * Text, link title and url, all strings; null if the key is absent.
         */
        @SerializedName("official_web")
        public OfficialWeb official_web;
    }
    public class OfficialWeb {
        @SerializedName("text")
        public String text;
        @SerializedName("url_title")
        public String url_title;
        @SerializedName("url")
        public String url;
    }

//    延长收货
    public class SendDelay {
        /**
         * An int, unlike the two strings after it; a missing key reads as 0.
         */
        @SerializedName("send_delay_btn_confirm")
        public int send_delay_btn_confirm;
        @SerializedName("send_delay_confirm_url")
        public String send_delay_confirm_url;
        @SerializedName("send_delay_btn_text")
        public String send_delay_btn_text;
    }
}
