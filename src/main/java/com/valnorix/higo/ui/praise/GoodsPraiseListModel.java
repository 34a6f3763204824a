/*
 * Gson maps one page of likers onto this reply; total is the count over all pages, while list
 * holds only this page and is null when absent.
 */
package com.valnorix.higo.ui.praise;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the users who liked a goods.
 */
public class GoodsPraiseListModel {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("total")
        public int total;
        @SerializedName("list")
        public List<GoodsPraiseItemModel> list;
    }
}
