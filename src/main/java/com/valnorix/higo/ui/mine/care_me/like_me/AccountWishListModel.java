/*
 * Gson model of a response made of a status code and a data block that holds paging values and a
 * list of goods. Each goods entry carries ids, display texts, a main image and an advance notice
 * type taken from HomeFeed. Every field is public and is filled by matching the JSON key named in
 * its @SerializedName.
 */
package com.valnorix.higo.ui.mine.care_me.like_me;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.home.model.HomeFeed;

import java.util.List;

public class AccountWishListModel {

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public DataBean data;

    public static class DataBean {

        @SerializedName("size")
        public int size;
        @SerializedName("p")
        public int p;
        /**
         * total is a String while size and p are ints, so a caller comparing it with numbers must
         * parse it first.
         */
        @SerializedName("total")
        public String total;
        @SerializedName("list")
        public List<ListBean> list;

        /**
         * One goods entry; Gson leaves any field null when its key is missing from the JSON.
         */
        public static class ListBean {

            @SerializedName("goods_id")
            public String goodsId;
            @SerializedName("shop_id")
            public String shopId;
            @SerializedName("goods_name")
            public String goodsName;
            @SerializedName("price_text")
            public String priceText;
            @SerializedName("brand_name")
            public String brandName;
            @SerializedName("special_tips")
            public String specialTips;
            @SerializedName("status_text")
            public String statusText;
            @SerializedName("available_coupon_text")
            public String available_coupon_text;
            @SerializedName("main_image")
            public MainImageBean mainImage;
            @SerializedName("advance_notice")
            public HomeFeed.AdvanceNotice advance_notice;

            /**
             * Image width and height arrive as strings, not numbers, so they must be parsed before
             * use in layout math.
             */
            public static class MainImageBean {

                @SerializedName("image_height")
                public String imageHeight;        //图片高度
                @SerializedName("image_width")
                public String imageWidth;         //图片宽度
                @SerializedName("image_middle")
                public String imageMiddle;        //主图中图
            }
        }
    }
}
