package com.valnorix.higo.ui.buyerCircle.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The A-Z brand list: the brands grouped by first letter, and the recommended (hot) brands.
 */
public class BrandListModel {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * Letter groups; null when the reply omits them, which the list handler treats as no
         * answer.
         */
        @SerializedName("list")
        public List<GroupData> list;
        @SerializedName("recommend")
        public List<BrandModel> recommend;
    }
}
