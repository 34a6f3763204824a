package com.valnorix.higo.ui.home.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of goods/Buyback_list: the "buy again" feed block, put into the home feed at its
 * position.
 */
public class HomeBuyBack {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * The same HomeFeed blocks as a feed page, so they fit into the feed's list.
         */
        @SerializedName("list")
        public List<HomeFeed> list;
    }
}
