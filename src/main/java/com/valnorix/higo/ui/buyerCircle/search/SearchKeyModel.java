package com.valnorix.higo.ui.buyerCircle.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The hot keywords offered by the buyer circle search.
 */
public class SearchKeyModel {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("list")
        public List<HotKeyModel> list;
    }
}
