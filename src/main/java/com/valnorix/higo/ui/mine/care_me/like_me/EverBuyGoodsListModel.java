package com.valnorix.higo.ui.mine.care_me.like_me;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;

import java.util.List;

/**
 * A page of goods the user bought, with the total count and top_list, the goods recommended
 * below the last page.
 */
public class EverBuyGoodsListModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * Count over all pages, while list holds only this page.
         */
        @SerializedName("total")
        public int total;

        @SerializedName("list")
        public List<GoodsItemInfoModel> list;

        /**
         * Gson leaves list or top_list null when the reply omits it, so check it before use.
         */
        @SerializedName("top_list")
        public List<GoodsItemInfoModel> top_list;
    }
}
