package com.valnorix.higo.ui.life_show.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the comments of a life post, with their total.
 */
public class HiCommentModel {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * Total number of comments on the post, not the size of this page's list.
         */
        @SerializedName("total")
        public int total;
        @SerializedName("list")
        public List<CommentModel> list;
    }
}
