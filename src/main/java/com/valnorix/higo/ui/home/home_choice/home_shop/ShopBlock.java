package com.valnorix.higo.ui.home.home_choice.home_shop;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.home.home_choice.ImageItem;

import java.util.List;

/**
 * The buyer shops block of the home choice feed: a title ("1" text, "2" image) and the shops.
 * A shop opens its buyer circle (groupId).
 */
public class ShopBlock {
    /**
     * A string compared with "1" and "2", unlike the int title types of other blocks.
     */
    @SerializedName("title_type")
    public String titleType;
    @SerializedName("title")
    public String title;
    @SerializedName("title_image")
    public ImageItem titleImage;
    @SerializedName("items")
    public List<ShopItem> items;

    public static class ShopItem {
        @SerializedName("shop_id")
        public String shopId;
        /**
         * groupId, not shopId, is what a tap opens.
         */
        @SerializedName("group_id")
        public String groupId;
        @SerializedName("shop_name")
        public String name;
        @SerializedName("country")
        public String country;
        @SerializedName("city")
        public String city;
        @SerializedName("image")
        public ImageItem image;
    }

    /** The page of shops of the shops list (shop/boutiques). */
    public static class ShopListResponse {
        @SerializedName("code")
        public int code;
        @SerializedName("message")
        public String message;
        @SerializedName("data")
        public Data data;

        public static class Data {
            /**
             * total counts shops over all pages, while list is only this page.
             */
            @SerializedName("total")
            public int total;
            /**
             * false when the field is missing, the same as on the last page.
             */
            @SerializedName("has_more")
            public boolean hasMore;
            @SerializedName("list")
            public List<ShopItem> list;
        }
    }
}
