/*
 * Gson mapping for the recommended-goods response: a status code, then data holding a title
 * config, the list of items and paging numbers. Each item carries ids, price and texts as strings,
 * a goods image set, a cart-button image and an optional tag list.
 */
package com.valnorix.higo.ui.liveRecommend;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveRecommendModel {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    /**
     * The paging fields p, size, total and next are mapped, but the dialog reads only config and
     * list.
     */
    public class Data {
        @SerializedName("p")
        public int p;

        @SerializedName("config")
        public Config config;

        @SerializedName("list")
        public List<RecommendIstm> list;

        @SerializedName("size")
        public int size;

        @SerializedName("total")
        public int total;

        @SerializedName("next")
        public int next;
    }

    /**
     * Price and sort are kept as strings, and the adapter shows them as given without parsing.
     */
    public class RecommendIstm {
        @SerializedName("goods_id")
        public String goods_id;

        @SerializedName("shop_id")
        public String shop_id;

        @SerializedName("goods_price")
        public String goods_price;

        @SerializedName("sort")
        public String sort;

        @SerializedName("explain_text")
        public String explain_text;

        @SerializedName("goods_name")
        public String goods_name;

        @SerializedName("goods_image_info")
        public ImageInfo goods_image_info;

        @SerializedName("shopping_trolley")
        public ShoppingTrolley shopping_trolley;


        /**
         * May be null or empty; the adapter then adds no tag views to the row.
         */
        @SerializedName("goods_tag_list")
        public List<String> goods_tag_list;

    }

    /**
     * Dimensions are strings too. Only image_middle is read, for the row image and the SKU picker.
     */
    public class ImageInfo {

        @SerializedName("image_height")
        public String image_height;

        @SerializedName("image_id")
        public String image_id;

        @SerializedName("image_thumbnail")
        public String image_thumbnail;

        @SerializedName("image_middle")
        public String image_middle;

        @SerializedName("image_original")
        public String image_original;

        @SerializedName("image_width")
        public String image_width;

    }

    /**
     * Only image_url is read, for the row's cart-button image.
     */
    public class ShoppingTrolley {
        @SerializedName("image_url")
        public String image_url;

        @SerializedName("image_height")
        public String image_height;

        @SerializedName("image_width")
        public String image_width;

    }

    public class Config {

        @SerializedName("title")
        public String title;
    }

}
