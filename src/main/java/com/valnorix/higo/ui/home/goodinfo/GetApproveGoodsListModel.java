/*
 * Gson mapping for a paged list response in which each entry ties an order to its approval flag,
 * approval image and goods details. The outer code and Data wrapper carry the paging values, and
 * each ListItem nests a GoodsInfoModel whose images reuse ImageInfoModel.
 */
package com.valnorix.higo.ui.home.goodinfo;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

public class GetApproveGoodsListModel {
    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    /**
     * The paging values total, p and size arrive as strings, so callers must parse them before
     * doing arithmetic.
     */
    public class Data {
        @SerializedName("total")
        public String total;

        @SerializedName("p")
        public String p;

        @SerializedName("size")
        public String size;

        @SerializedName("list")
        public List<ListItem> list;
    }

    /**
     * order_id is mapped both here and inside goodinfo, from two separate JSON keys, so the two
     * values are not tied together by this code.
     */
    public class ListItem {
        @SerializedName("order_id")
        public String order_id;

        @SerializedName("is_approve")
        public int is_approve;

        @SerializedName("approve_image_url")
        public String approve_image_url;

        @SerializedName("goodinfo")
        public GoodsInfoModel goodinfo;
    }

    public class GoodsInfoModel {
        @SerializedName("goods_display_final_price_cny")
        public String goods_display_final_price_cny;      //这个才是现价，而goods_price是原价

        @SerializedName("goods_id")
        public String goods_id;

        @SerializedName("order_id")
        public String order_id;

        @SerializedName("goods_image")
        public List<ImageInfoModel> goods_image;

        @SerializedName("main_image")
        public ImageInfoModel main_image;

        @SerializedName("goods_name")
        public String goods_name;

        @SerializedName("brand_name")
        public String brand_name;

        @SerializedName("goods_price")
        public String goods_price;        //是原价
    }
}
