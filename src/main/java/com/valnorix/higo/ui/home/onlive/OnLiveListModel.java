package com.valnorix.higo.ui.home.onlive;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of the live list: today's live shows (list), tomorrow's (tomorrow_list) and the number of
 * today's shows in all.
 */
public class OnLiveListModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * total counts today's shows only; tomorrow_list is not part of it.
         */
        @SerializedName("total")
        public int total;
        @SerializedName("list")
        public List<OnLiveItemModel> list;
        /**
         * Named as in the JSON; null when the field is missing.
         */
        @SerializedName("tomorrow_list")
        public List<OnLiveItemModel> tomorrow_list;
    }
}
