package com.valnorix.higo.ui.praise;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.life_show.model.FavoriteInfo;

import java.util.List;

/**
 * A page of the users who liked a show or a life post.
 */
public class PraiseListModel {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("total")
        public int total;
        /**
         * The likers on this page. total counts all likers, so it can be larger than the size of
         * this list.
         */
        @SerializedName("list")
        public List<FavoriteInfo> list;
    }
}
