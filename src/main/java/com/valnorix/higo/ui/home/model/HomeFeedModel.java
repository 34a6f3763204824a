package com.valnorix.higo.ui.home.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of v7/home/feeds: one page of home feed blocks with the paging counters.
 */
public class HomeFeedModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("list")
        public List<HomeFeed> list;
        /**
         * Gson leaves these counters at 0 when the reply omits them.
         */
        @SerializedName("total")
        public int total;
        @SerializedName("size")
        public int size;
        @SerializedName("p")
        public int p;
    }
}
