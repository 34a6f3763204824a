package com.valnorix.higo.ui.home.goodinfo;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of the list of people who liked a goods (shown as the avatar strip of the goods page).
 */
public class ProPeoplesModel {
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
        public List<ProPeoplesItemModel> list;
    }
}
