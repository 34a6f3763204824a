/*
 * Gson model of the show-detail response, holding a status code, a message and a data block. The
 * data block holds a list of show entries, a me_flag string and the goods not yet shown. Each
 * entry carries its share texts, the author's basic info, images, linked goods and media
 * resources. Every nested type is a plain holder of @SerializedName fields with no logic, so each
 * JSON key must match its annotation exactly.
 */
package com.valnorix.higo.ui.life_show.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

public class ShowDetailModel {
    @SerializedName("message")
    public String message;
    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public Data data;

    /**
     * The payload block; show_info is a list, even for a single detail response.
     */
    public class Data {

        @SerializedName("show_info")
        public List<ShowInfo> show_info;
        @SerializedName("me_flag")
        public String me_flag;
        /**
         * Uses the same GoodsInfoModel shape as the goods linked to each show.
         */
        @SerializedName("unshowed_goods_info")
        public List<GoodsInfoModel> unshowed_goods_info;

        /**
         * Numeric-looking values such as hearts_number, show_id and order_id are kept as strings,
         * so callers must convert them themselves.
         */
        public class ShowInfo {
            @SerializedName("share")
            public ShareModel share;
            @SerializedName("approve_image_url")
            public String approve_image_url;
            @SerializedName("main_img")
            public List<ImageInfoModel> main_img;
            /**
             * This JSON key is camelCase, unlike most keys in this entry.
             */
            @SerializedName("basicInfo")
            public BasicInfo basicInfo;
            @SerializedName("show_type")
            public String show_type;
            @SerializedName("content")
            public String content;
            @SerializedName("pro")
            public String pro;
            @SerializedName("order_id")
            public String order_id;
            @SerializedName("hearts_number")
            public String hearts_number;
            @SerializedName("show_id")
            public String show_id;
            @SerializedName("is_approve")
            public String is_approve;
            @SerializedName("created_at")
            public String created_at;
            @SerializedName("goods_info")
            public List<GoodsInfoModel> goods_info;
            @SerializedName("resource_info")
            public List<ResourceInfoModel> resource_info;
        }
    }

    /**
     * This type is declared at the top level of ShowDetailModel, not inside Data, and
     * ShowInfo.basicInfo refers to it; vip_level and vip_status are parsed as ints.
     */
    public class BasicInfo {
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("vip_icon")
        public String vip_icon;
        @SerializedName("home_page_url")
        public String home_page_url;
        @SerializedName("logo")
        public ImageInfoModel logo;
        @SerializedName("account_id")
        public String account_id;
        @SerializedName("vip_level")
        public int vip_level;
        @SerializedName("vip_status")
        public int vip_status;
    }

    public class GoodsInfoModel {
        @SerializedName("goods_id")
        public String goods_id;
        @SerializedName("content")
        public String content;
        /**
         * The Java name differs from the JSON key "hearts_number", and this field is an int, while
         * ShowInfo keeps the same key as a string.
         */
        @SerializedName("hearts_number")
        public int hearts_num;
        @SerializedName("approve_image_url")
        public String approve_image_url;
        @SerializedName("image_info")
        public ImageInfoModel image_info;
        @SerializedName("main_img_id")
        public String main_img_id;
        @SerializedName("is_approve")
        public String is_approve;
        @SerializedName("goods_name")
        public String goods_name;
        @SerializedName("goods_desc")
        public String goods_desc;
        @SerializedName("brand_name")
        public String brand_name;
        @SerializedName("pro")
        public String pro;
        @SerializedName("share_id")
        public String share_id;
        @SerializedName("share_pic")
        public String share_pic;
        @SerializedName("goods_pic")
        public String goods_pic;
        @SerializedName("goods_price")
        public String goods_price;
    }

    /**
     * Width, height, file size and duration arrive as strings; main_img holds the image object and
     * main_image_id its id.
     */
    public class ResourceInfoModel {
        @SerializedName("resource_id")
        public String resource_id;
        @SerializedName("source")
        public String source;
        @SerializedName("url")
        public String url;
        @SerializedName("main_img")
        public ImageInfoModel main_img;
        @SerializedName("width")
        public String width;
        @SerializedName("height")
        public String height;
        @SerializedName("file_size")
        public String file_size;
        @SerializedName("duration")
        public String duration;
        @SerializedName("main_image_id")
        public String main_image_id;
    }

    /**
     * The JSON keys mix snake_case and camelCase, and each field must keep its exact key.
     */
    public class ShareModel{
        @SerializedName("share_title_weibo")
        public String share_title_weibo;
        @SerializedName("share_activity_content")
        public String share_activity_content;
        @SerializedName("shareTitle")
        public String shareTitle;
        @SerializedName("brandName")
        public String brandName;
        @SerializedName("shareDesc")
        public String shareDesc;
        @SerializedName("shareImage")
        public String shareImage;
        @SerializedName("shareUrl")
        public String shareUrl;
    }
}
