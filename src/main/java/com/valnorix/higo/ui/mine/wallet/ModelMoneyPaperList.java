package com.valnorix.higo.ui.mine.wallet;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the user's money papers (coupons) and their total count.
 */
public class ModelMoneyPaperList {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * Coupons across all pages; list holds only this page and is null if the reply lacks it.
         */
        @SerializedName("total")
        public int total;

        @SerializedName("list")
        public List<ModelMoneyPaper> list;
    }
}
