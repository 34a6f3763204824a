/*
 * Gson response envelope for a category request. The top level holds code and message. The Data
 * payload holds a category list, a banner, a goods list with total and page number p, and mvalue
 * and mtype.
 */
package com.valnorix.higo.ui.home.home_discovery;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;

import java.util.List;

public class ModelCategoryInfo {

    @SerializedName("data")
    public Data data;

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;


    /**
     * Data is a non-static inner class, so each instance carries a reference to an enclosing
     * ModelCategoryInfo.
     */
    public class Data {

        @SerializedName("mvalue")
        public String mvalue;

        @SerializedName("mtype")
        public int mtype;
        @SerializedName("total")
        public int total;
        @SerializedName("p")
        public int p;
        @SerializedName("category_list")
        public List<ModelCategory> category_list;

        @SerializedName("banner")
        public BannerModel banner;

        @SerializedName("goods_list")
        public List<GoodsItemInfoModel> goods_list;

    }


}
