/*
 * The Gson shape of the home recommend response: a status code, a message, and a data block with
 * categories, banners, a page of items and paging numbers.
 */
package com.valnorix.higo.ui.home;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.ui.home.home_discovery.ModelCategory;

import java.util.List;

public class HomePageRecommendListModel {

    /**
     * Static nested, so Gson can build it without an outer instance.
     */
    public static class Data {
        @SerializedName("category_list")
        public List<ModelCategory> category_list;
        @SerializedName("banner")
        public List<BannerModel> bannerModel;
        @SerializedName("newItem")
        public String newItem;
        /**
         * The page of mixed entries, each a HomePageRecommendsItemModel.
         */
        @SerializedName("list")
        public List<HomePageRecommendsItemModel> list;
        @SerializedName("total")
        public int total;//总数
        @SerializedName("p")
        public int p;//第几页码
        @SerializedName("size")
        public int size;
    }

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public Data data;
    @SerializedName("message")
    public String message;
}
