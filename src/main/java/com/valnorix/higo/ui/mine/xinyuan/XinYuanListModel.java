package com.valnorix.higo.ui.mine.xinyuan;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of wish lists (xinyuan dan) and their total count.
 */
public class XinYuanListModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * Wish lists across all pages; list holds only this page and is null if the reply lacks
         * it.
         */
        @SerializedName("total")
        public int total;

        @SerializedName("list")
        public List<XinYuanModel> list;
    }
}
