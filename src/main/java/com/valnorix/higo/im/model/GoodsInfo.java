/*
 * Gson target for a code plus a list of goods items. Each item holds price, stock, name,
 * recommendation text, image and brand, all as strings.
 */
package com.valnorix.higo.im.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsInfo {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public List<Data> data;

    public static class Data {

        @SerializedName("goods_price")
        public String goods_price;

        @SerializedName("goods_name")
        public String goods_name;

        @SerializedName("goods_recommend")
        public String goods_recommend;

        @SerializedName("goods_id")
        public String goods_id;

        @SerializedName("goods_image")
        public String goods_image;

        @SerializedName("goods_repertory")
        public String goods_repertory;

        /**
         * This is the only field here whose Java name differs from its JSON key; brandName can be
         * renamed as long as this annotation stays.
         */
        @SerializedName("brand_name")
        public String brandName;


    }

}
