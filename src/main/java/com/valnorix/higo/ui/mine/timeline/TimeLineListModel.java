/*
 * Gson model of a timeline list response: a status code and message, plus a Data block holding the
 * entries, the author's logo and nickname, and the int fields p, size and total.
 */
package com.valnorix.higo.ui.mine.timeline;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.ArrayList;
import java.util.List;

public class TimeLineListModel {
    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public TimeLineListModel.Data data;
    @SerializedName("message")
    public String message;

    /**
     * Replaces data with a fresh Data whose list is empty and mutable, so callers can append
     * entries without null checks; logo and nickname stay null and the ints stay 0.
     */
    public void init() {
        TimeLineListModel.Data newData = new TimeLineListModel.Data();
        newData.list = new ArrayList<>();
        this.data = newData;
    }

    public static class Data{
        @SerializedName("list")
        public List<TimeLineItemModel>  list;
        @SerializedName("logo")
        public ImageInfoModel logo;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("p")
        public int p;
        @SerializedName("size")
        public int size;
        @SerializedName("total")
        public int total;

        public Data() {
        }
    }
}
