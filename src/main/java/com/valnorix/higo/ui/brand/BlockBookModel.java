package com.valnorix.higo.ui.brand;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

/**
 * Reply of brand/blackbook: one page of the brand's look book pictures and how many there are.
 */
public class BlockBookModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * total counts all the pictures while list is one page, so list.size() can be below total.
         */
        @SerializedName("total")
        public int total;
        @SerializedName("list")
        public List<ImageInfoModel> list;
    }
}
