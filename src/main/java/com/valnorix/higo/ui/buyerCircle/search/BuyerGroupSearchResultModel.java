package com.valnorix.higo.ui.buyerCircle.search;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.buyerCircle.ChannelModel;

import java.util.List;

/**
 * A page of buyer circles (groups) found by a keyword, a country, a brand, or all of them.
 */
public class BuyerGroupSearchResultModel {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    /**
     * Null when the reply omits it; check it before reading total or list.
     */
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("total")
        public int total;
        @SerializedName("list")
        public List<ChannelModel> list;
    }
}
