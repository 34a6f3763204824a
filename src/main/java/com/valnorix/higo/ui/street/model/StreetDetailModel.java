/*
 * Gson fills these public fields from the JSON key named in each @SerializedName: code and message
 * at the top, and data holding the article with its reaction counts, content blocks and goods. The
 * nested types are inner (non-static) classes, so code that builds one by hand needs an enclosing
 * instance, as in outer.new Data().
 */
package com.valnorix.higo.ui.street.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.ShareInfoModel;

import java.util.List;

public class StreetDetailModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    /**
     * image and image_original are kept as separate strings. en_num, ev_num and is_favour are
     * ints, so a missing key reads as 0, and a missing list or object reads as null; check for
     * null before iterating content, goods or tag.
     */
    public class Data {
        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;
        @SerializedName("image")
        public String image;
        @SerializedName("image_original")
        public String image_original;
        @SerializedName("en_num")
        public int en_num;
        @SerializedName("ev_num")
        public int ev_num;
        @SerializedName("style")
        public String style;
        @SerializedName("is_favour")
        public int is_favour;
        @SerializedName("ev_type")
        public String ev_type;
        @SerializedName("share")
        public ShareInfoModel share;
        @SerializedName("ev")
        public StreetEv ev;
        @SerializedName("tag")
        public List<String> tag;
        @SerializedName("date")
        public String date;
        @SerializedName("position")
        public String position;
        @SerializedName("description")
        public String description;
        @SerializedName("content")
        public List<StreetContent> content;
        @SerializedName("goods")
        public List<StreetGoods> goods;
    }

    /**
     * Each count is filled from the numeric key in its annotation, so {"1":3,"2":7} gives increase
     * 3 and like 7, while startle, smile and cry stay 0.
     */
    public class StreetEv {
        @SerializedName("1")
        public int increase;
        @SerializedName("2")
        public int like;
        @SerializedName("3")
        public int startle;
        @SerializedName("4")
        public int smile;
        @SerializedName("5")
        public int cry;
    }


    /**
     * sort is text, so ordering blocks by comparing it as a String puts "10" before "9"; numeric
     * order needs it parsed.
     */
    public class StreetContent {
        @SerializedName("id")
        public String id;
        @SerializedName("content")
        public String content;
        @SerializedName("image")
        public String image;
        @SerializedName("image_original")
        public String image_original;
        @SerializedName("c_type")
        public String c_type;
        /**
         * Width and height default to 0 when absent, so an aspect ratio taken from them needs a
         * zero check before dividing.
         */
        @SerializedName("image_width")
        public int image_width;
        @SerializedName("image_height")
        public int image_height;
        @SerializedName("street_id")
        public String street_id;
        @SerializedName("sort")
        public String sort;
    }

    /**
     * Both prices, street_goods_price and list_price, arrive as strings, so any arithmetic or
     * comparison needs them parsed first. sort has the same text-ordering rule as in
     * StreetContent.
     */
    public class StreetGoods {
        @SerializedName("goods_type")
        public String goods_type;
        @SerializedName("goods_id")
        public String goods_id;
        @SerializedName("street_goods_name")
        public String street_goods_name;
        @SerializedName("street_goods_desc")
        public String street_goods_desc;
        @SerializedName("street_goods_price")
        public String street_goods_price;
        @SerializedName("goods_img")
        public String goods_img;
        @SerializedName("list_price")
        public String list_price;
        @SerializedName("url")
        public String url;
        @SerializedName("sort")
        public String sort;
    }
}
