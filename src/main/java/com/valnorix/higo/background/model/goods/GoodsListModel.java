/*
 * Wraps a paged goods list response: code and message describe the result, and data carries the
 * items with total, p and size.
 */
package com.valnorix.higo.background.model.goods;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsListModel {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public GoodsListModel.Data data;

    /**
     * Code 0 with null data still counts as failure. When this returns true, data.list may still
     * be null or empty.
     */
    public boolean isSuccess() {
        return code == 0 && data != null;
    }

    public static class Data {
        //列表的数据
        @SerializedName("list")
        public List<GoodsItemInfoModel> list;
        //总共有多少条数据
        @SerializedName("total")
        public int total;
        //第几页
        @SerializedName("p")
        public int p;
        //每页展示多少条数据
        @SerializedName("size")
        public int size;
    }
}
