/*
 * Models a paged response of recommended groups: a status code and a data block with paging fields
 * and a list of GroupModel entries, all filled by Gson from the annotated keys. Each entry joins
 * group fields with the owning shop's details. A missing data or list key leaves that reference
 * null, so callers must check it before iterating.
 */
package com.valnorix.higo.im.model.group;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendGroups {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public DataModel data;

    public static class DataModel {

        /**
         * Only total is an int, while size and p come as strings. LifeCommentsModel reads the same
         * paging keys as ints, so code shared between the two must convert.
         */
        @SerializedName("total")
        public int total;

        @SerializedName("size")
        public String size;

        @SerializedName("p")
        public String p;

        @SerializedName("list")
        public List<GroupModel> list;

        /**
         * Every field here is a String, including counts, scores and goods totals. Numeric use
         * such as sorting or summing needs parsing first, and a missing key yields null rather
         * than 0.
         */
        public static class GroupModel {

            @SerializedName("id")
            public String id;

            @SerializedName("shop_name")
            public String shopName;

            @SerializedName("shop_desc")
            public String shopDesc;

            @SerializedName("group_desc")
            public String groupDesc;

            @SerializedName("group_name")
            public String groupName;

            @SerializedName("shop_logo")
            public String shopLogo;   //相当于组图

            @SerializedName("group_id")
            public String groupId;

            @SerializedName("group_header")
            public String groupHeader;

            @SerializedName("shop_id")
            public String shopId;

            @SerializedName("shop_account_id")
            public String shopAccountId;

            @SerializedName("group_type")
            public String groupType;

            @SerializedName("group_status")
            public String groupStatus;

            @SerializedName("account_id")
            public String accountId;

            @SerializedName("shop_status")
            public String shopStatus;

            @SerializedName("certification_flag")
            public String certificationFlag;

            @SerializedName("group_tags")
            public String groupTags;

            @SerializedName("official_express")
            public String officialExpress;

            @SerializedName("reject_reason")
            public String rejectReason;

            /**
             * local_time is kept as the received text, and no time zone handling happens in this
             * model.
             */
            @SerializedName("local_time")
            public String localTime;

            @SerializedName("country")
            public String country;

            @SerializedName("area")
            public String area;

            @SerializedName("city")
            public String city;

            @SerializedName("weixin_uid")
            public String weixinUid;

            @SerializedName("fashion_score")
            public String fashionScore;    //诚信分

            @SerializedName("sales_order_volume")
            public String salesOrderVolume;

            @SerializedName("purchasing_advantages")
            public String purchasingAdvantages;

            @SerializedName("store_name")
            public String storeName;  //购选码

            @SerializedName("main_category_name")
            public String mainCategoryName;

            @SerializedName("new_goods")
            public String newGoods;

            @SerializedName("group_goods")
            public String groupGoods;

            @SerializedName("goods_number")
            public String goodsNumber; // 总共的上架商品数量

            /**
             * members_count and approve_num use the same keys as GroupInfoModel, so the two models
             * line up field by field once parsed.
             */
            @SerializedName("members_count")
            public String membersCount;

            @SerializedName("approve_num")
            public String approveNum;
        }
    }
}
