/*
 * Gson shape of the area list reply: a code and a message, then data.list of areas, each with a
 * name and an icon.
 */
package com.valnorix.higo.ui.buyerCircle.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The countries and areas buyer circles can be searched by.
 */
public class AreaListModel {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("list")
        public List<AreaModel> list;
    }

    public static class AreaModel {
        @SerializedName("name")
        public String name;
        @SerializedName("icon")
        public String icon;
    }
}
