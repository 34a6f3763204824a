/*
 * Describes the JSON reply of a board list request as Gson reads it: a code and message, plus a
 * Data block with paging values, the goods list, the group info shown by BoardListHeader, share
 * info and a board name. isSuccess is the single check callers use to decide whether the reply can
 * be shown.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;

import java.util.List;

public class BoardListModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;


    /**
     * A reply with code 0 but no data block still counts as a failure, so callers can read data
     * without a null check once this returns true.
     */
    public boolean isSuccess() {
        return code == 0 && data != null;
    }

    @SerializedName("data")
    public Data data;

    /**
     * Nearly every field is kept as the raw server string. Counts such as members_count,
     * goods_nums and dealnums are shown as they are, not parsed, and an empty value is handled by
     * the view.
     */
    public class GroupInfo {

        @SerializedName("id")
        public String id ; 

        @SerializedName("group_id")
        public String group_id ; 

        @SerializedName("group_name")
        public String group_name ; 

        @SerializedName("group_type")
        public String group_type ; 

        @SerializedName("approve_num")
        public String approve_num ; 
        @SerializedName("approve_num_dec")
        public String approve_num_dec ; 

        @SerializedName("certification_flag")
        public String certification_flag ; 
        @SerializedName("certification_flag_dec")
        public String certification_flag_dec ; 

        @SerializedName("account_id")
        public String account_id ; 

        @SerializedName("shop_id")
        public String shop_id ; 

        @SerializedName("country")
        public String country ; 

        @SerializedName("city")
        public String city ; 

        @SerializedName("group_header")
        public String group_header ; 

        @SerializedName("members_count")
        public String members_count ; 

        @SerializedName("group_desc")
        public String group_desc ; 

        @SerializedName("official_express")
        public String official_express ; 

        @SerializedName("official_express_dec")
        public String official_express_dec ; 

        @SerializedName("group_status")
        public String group_status ; 

        @SerializedName("dealnums")
        public String dealnums ; 

        @SerializedName("cash_fund")
        public String cash_fund ; 

        @SerializedName("cash_fund_desc")
        public String cash_fund_desc ; 

        @SerializedName("goods_nums")
        public String goods_nums ;
        @SerializedName("group_tags")
        public String group_tags ;
        @SerializedName("shop_coupon_list")
        public List<ShopCouponModel> shop_coupon_list ;

        /**
         * Read as an int; 1 marks a super-great seller in BoardListHeader, and a missing key
         * leaves 0.
         */
        @SerializedName("is_super_great")
        public int is_super_great ;
    }

    /**
     * p, size and total describe the page returned. When the reply is built by
     * BoardListModelHandlerHotSale, only these three and goods_list are set, and group_info, share
     * and board_name stay null.
     */
    public static class Data {
        @SerializedName("p")
        public int p;

        @SerializedName("size")
        public int size;

        @SerializedName("total")
        public int total;

        @SerializedName("goods_list")
        public List<GoodsItemInfoModel> goods_list;

        @SerializedName("group_info")
        public GroupInfo group_info;

        @SerializedName("share")
        public ShareInfoModel share;
        @SerializedName("board_name")
        public String board_name;
    }
}
