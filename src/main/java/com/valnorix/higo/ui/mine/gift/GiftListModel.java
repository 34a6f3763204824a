package com.valnorix.higo.ui.mine.gift;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the user's gifts and their total count.
 */
public class GiftListModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * Count over all pages; list holds only this page and is null when the reply has none.
         */
        @SerializedName("total")
        public int total;

        @SerializedName("list")
        public List<GiftItemModel> list;
    }
}
