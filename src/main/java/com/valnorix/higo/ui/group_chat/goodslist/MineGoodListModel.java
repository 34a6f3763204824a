package com.valnorix.higo.ui.group_chat.goodslist;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of goods (of a shop, or the ones the user bought) to pick one from.
 */
public class MineGoodListModel {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * Gson leaves total at 0 and list null when the reply omits them.
         */
        @SerializedName("total")
        public int total;
        @SerializedName("list")
        public List<MineGoodModel> list;
    }
}
