/*
 * Gson data holder for a paged response that lists followed brands, with a result code, a message
 * and a data block. Each brand carries its follower count, a count of new items, logo and name,
 * and its own list of goods given by id and picture URL.
 */
package com.valnorix.higo.ui.mine.about_brand;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowerBrandListModel {
    /**
     * The JSON key "result" fills code, so the field name here differs from the key the server
     * sends.
     */
    @SerializedName("result")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public class Data {


        @SerializedName("total")
        public int total;
        @SerializedName("size")
        public int size;
        /**
         * Page number of this response, read from key "p", the same key the list requests in this
         * package send as their page parameter.
         */
        @SerializedName("p")
        public int p;
        @SerializedName("list")
        public List<FollowerBrandModel> list;

    }

    public class FollowerBrandModel {
        @SerializedName("follower")
        public int follower;
        @SerializedName("url")
        public String url;
        @SerializedName("newCount")
        public int newCount;
        @SerializedName("list")
        public List<GoodsInfo> list;
        @SerializedName("brand_name")
        public String brand_name;
        @SerializedName("brandId")
        public String brandId;
        @SerializedName("brand_logo")
        public String brand_logo;
    }

    public class GoodsInfo {
        @SerializedName("goodsId")
        public String goodsId;
        @SerializedName("goodsPicUrl")
        public String goodsPicUrl;

    }
}
