package com.valnorix.higo.ui.search.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of shop/search_hot_words: the hot search words of a shop.
 */
public class ShopHotWordModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("list")
        public List<String> list;
    }
}
