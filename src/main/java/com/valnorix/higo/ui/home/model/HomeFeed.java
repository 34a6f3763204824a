/*
 * Gson model for one home feed entry and the nested objects it carries. The type field selects how
 * HomeAdapter draws the entry. Banner and flash-sale rows read the items list, goods and
 * collection rows read the single item, and the first entry's image is passed to every banner row.
 * HomeItem gathers the fields of goods, boards and sale entries in one class, so Gson fills only
 * the keys present in the JSON and leaves the rest null, 0 or false.
 */
package com.valnorix.higo.ui.home.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.Abtest;
import com.valnorix.higo.background.model.GoodGroupModel;
import com.valnorix.higo.background.model.Owner;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.ui.home.ModelGoodTag;
import com.valnorix.higo.ui.main.common.CommonMessageModel;

import java.util.List;

public class HomeFeed {
    @SerializedName("id")
    public String id;    //id顺序
    @SerializedName("type")
    public String type;   //类型 拿来判断使用那种类型
    @SerializedName("image")
    public Image image;  //图片或其他的
    @SerializedName("items")
    public List<HomeItem> items;
    @SerializedName("item")
    public HomeItem item;   //单独的
    @SerializedName("title")
    public String title;   //title
    @SerializedName("position")
    public int position;

    /**
     * Width and height are strings, so consumers must parse them before doing any arithmetic.
     */
    public class Image {
        @SerializedName("image_url")
        public String image_url;
        @SerializedName("image_height")
        public String image_height;
        @SerializedName("image_width")
        public String image_width;
        @SerializedName("link_url")
        public String link_url;
    }

    /**
     * Holds the fields of several entry kinds at once. A given JSON object fills only the keys it
     * has, so callers must check object fields for null before use.
     */
    public class HomeItem {

        @SerializedName("board_id")
        public String board_id;
        @SerializedName("collection_id")
        public String collection_id;
        /**
         * Read as long numbers, unlike start and end further down, which stay strings.
         */
        @SerializedName("end_time")
        public long end_time;
        @SerializedName("start_time")
        public long start_time;
        @SerializedName("url")
        public String url;
        @SerializedName("scheme_url")
        public String scheme_url;
        @SerializedName("favorite_count")
        public String favorite_count;
        /**
         * Flags and counts declared as int read as 0 when the key is absent.
         */
        @SerializedName("is_favorite")
        public int is_favorite;
        @SerializedName("hearts_number")
        public int hearts_number;
        /**
         * Two separate goods lists, filled from the goods_list key and the goods key respectively.
         */
        @SerializedName("goods_list")
        public List<HomeGoods> goods_list;
        @SerializedName("goods")
        public List<HomeGoods> goods;
        @SerializedName("description")
        public String description;
        @SerializedName("days_sales")
        public String days_sales;
        @SerializedName("board_name")
        public String board_name;
        @SerializedName("cover_image")
        public ImageInfoModel cover_image;
        @SerializedName("tags")
        public List<ModelGoodTag> tags;
        @SerializedName("more_goods")
        public MoreGoods more_goods;

        @SerializedName("owner")
        public Owner owner;
        @SerializedName("track")
        public String track;

        /**
         * Declared as Integer rather than int, so an absent activity_status stays null and can be
         * told apart from 0.
         */
        @SerializedName("activity_status")
        public Integer activity_status;
        @SerializedName("goods_id")
        public String goods_id;
        @SerializedName("goods_repertory")
        public int goods_repertory;
        /**
         * Uses CommonMessageModel.GoodsMark, not the GoodsMark class declared in this file.
         */
        @SerializedName("goods_mark")
        public CommonMessageModel.GoodsMark goods_mark;
        @SerializedName("goods_name")
        public String goods_name;
        @SerializedName("main_image")
        public ImageInfoModel main_image;
        /**
         * Prices are kept as the strings the server sends; no parsing or currency handling happens
         * here.
         */
        @SerializedName("goods_price")
        public String goods_price;
        @SerializedName("final_price")
        public String final_price;    //现价
        @SerializedName("goods_desc")
        public String goods_desc;   //商品描述
        @SerializedName("brand")
        public String brand;    //品牌
        @SerializedName("brand_id")
        public String brand_id;

        @SerializedName("board_imgs")
        public List<ImageInfoModel> board_imgs;
        @SerializedName("brand_name")
        public String brand_name;

        @SerializedName("ranking_text")
        public String ranking_text;
        /**
         * The Java names differ from the JSON keys; the SerializedName annotations keep Gson
         * matching description_highlight and title_highlight.
         */
        @SerializedName("description_highlight")
        public int descriptionHighlight;
        @SerializedName("title_highlight")
        public int titleHighlight;
        @SerializedName("sales_text")
        public String sales_text;
        @SerializedName("goods_count_text")
        public String goods_count_text;
        @SerializedName("advance_notice")
        public AdvanceNotice advance_notice;
        @SerializedName("star")
        public String star;
        @SerializedName("location")
        public String location;
        @SerializedName("button_text")
        public String button_text;
        @SerializedName("favorite_text")
        public String favorite_text;
        @SerializedName("mark_url")
        public String mark_url;
        @SerializedName("jump_url")
        public String jump_url;
        @SerializedName("image")
        public ImageInfoModel image;
        @SerializedName("available_coupon_text")
        public String available_coupon_text;
        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;
        @SerializedName("goods_display_final_price_cny")
        public String goods_display_final_price_cny;
        /**
         * Kept as strings and separate from start_time and end_time.
         */
        @SerializedName("start")
        public String start;
        @SerializedName("end")
        public String end;
        @SerializedName("pro")
        public int pro;
        @SerializedName("abtest")
        public List<Abtest> abtest;
        @SerializedName("goods_display_currency_unit_cny_symbol")
        public String goods_display_currency_unit_cny_symbol;
        @SerializedName("goods_display_list_price_cny")
        public String goods_display_list_price_cny;
        @SerializedName("goods_display_discount")
        public String goods_display_discount;
        @SerializedName("goods_display_currency_unit_cny")
        public String goods_display_currency_unit_cny;

        @SerializedName("group_info")
        public GoodGroupModel group_info;
        @SerializedName("shop_id")
        public String shop_id;

    }


    /**
     * Goods entry held in the goods_list or goods list of a HomeItem. goods_image is a plain
     * string, while main_image and water_mark are ImageInfoModel objects.
     */
    public class HomeGoods {
        @SerializedName("goods_id")
        public String goods_id;
        @SerializedName("goods_name")
        public String goods_name;
        @SerializedName("goods_image")
        public String goods_image;
        @SerializedName("goods_price")
        public String goods_price;
        @SerializedName("final_price")
        public String final_price;
        @SerializedName("sales_text")
        public String sales_text;
        @SerializedName("url")
        public String url;
        @SerializedName("scheme_url")
        public String scheme_url;
        @SerializedName("brand_name")
        public String brand_name;
        @SerializedName("advance_notice")
        public AdvanceNotice advance_notice;
        @SerializedName("goods_sale_price")
        public String goods_sale_price;
        @SerializedName("water_mark")
        public ImageInfoModel water_mark;
        @SerializedName("goods_desc")
        public String goods_desc;
        @SerializedName("goods_repertory")
        public int goods_repertory;
        /**
         * A boolean, so a missing promo_flag reads as false.
         */
        @SerializedName("promo_flag")
        public boolean promo_flag;
        @SerializedName("shop_id")
        public String shop_id;
        @SerializedName("event_goods_name")
        public String event_goods_name;
        @SerializedName("list_price")
        public String list_price;
        /**
         * A string, unlike the int goods_repertory above.
         */
        @SerializedName("sku_repertory")
        public String sku_repertory;
        @SerializedName("characteristic")
        public String characteristic;
        @SerializedName("event_goods_desc")
        public String event_goods_desc;
        @SerializedName("goods_display_origin_final_price")
        public String goods_display_origin_final_price;
        @SerializedName("main_image")
        public ImageInfoModel main_image;
    }

    /**
     * The only static nested class here, so it can be created without a HomeFeed instance. The
     * JSON keys padding_h, padding_v and location_type map to pHorizontal, pVertical and lType.
     */
    public static class GoodsMark {

        @SerializedName("url")
        public String url;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
        @SerializedName("padding_h")
        public int pHorizontal;
        @SerializedName("padding_v")
        public int pVertical;
        @SerializedName("location_type")
        public int lType;


    }

    /**
     * Pair of texts read from HomeItem.more_goods.
     */
    public class MoreGoods {
        @SerializedName("total_text")
        public String total_text;
        @SerializedName("more_text")
        public String more_text;
    }

    /**
     * Shared by HomeItem and HomeGoods through their advance_notice fields; advance_notice_ttl
     * reads as a long and the date as a string.
     */
    public class AdvanceNotice {
        @SerializedName("advance_notice_status")
        public int advance_notice_status;
        @SerializedName("advance_notice_text1")
        public String advance_notice_text1;
        @SerializedName("advance_notice_text2")
        public String advance_notice_text2;
        @SerializedName("advance_notice_ttl")
        public long advance_notice_ttl;
        @SerializedName("advance_notice_icon")
        public String advance_notice_icon;
        @SerializedName("advance_notice_date")
        public String advance_notice_date;
    }
}
