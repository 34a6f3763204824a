package com.valnorix.higo.ui.home.home_choice.home_hot;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.ui.home.home_choice.ImageItem;

/**
 * One item of the hot sale block: what it shows (a goods with its prices and stock, or a banner
 * picture), its text and where a tap leads (jumpInfo).
 */
public class HotItemWrapper {
    @SerializedName("desc")
    public String desc;
    /**
     * jumpInfo decides where a tap goes, whatever the content shows.
     */
    @SerializedName("jump_info")
    public BannerModel jumpInfo;
    @SerializedName("content")
    public Content content;

    public static class Content {
        /** "goods" or "banner" */
        @SerializedName("type")
        public String type;
        /**
         * Only the field matching type is meant to be filled: goods for "goods", bannerImage for
         * "banner".
         */
        @SerializedName("goods")
        public Goods goods;
        @SerializedName("banner_image")
        public ImageItem bannerImage;
    }

    public static class Goods {
        @SerializedName("goods_id")
        public String goodsId;
        @SerializedName("image")
        public ImageItem image;
        /**
         * Both prices are strings as the reply sends them.
         */
        @SerializedName("price")
        public String price;
        @SerializedName("origin_price")
        public String originPrice;
        /**
         * 0 both when the stock has run out and when the field is missing.
         */
        @SerializedName("stock")
        public int stock;
    }
}
