package com.valnorix.higo.ui.home.goodinfo;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;

import java.util.List;

/**
 * Reply of the list of all buyers' shows of a goods, one page at a time.
 */
public class ViewGoodInfoAllShowsModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    /**
     * Null when the reply carries no data object.
     */
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("total")
        public int total;
        @SerializedName("list")
        public List<GoodsItemInfoModel.RelatedShows> list;
    }
}
