/*
 * Gson target for a search filter response: Data carries an sid and a list of GroupList groups,
 * each with a name, a paramName, a filterType code and its Items, which are name and value
 * strings.
 */
package com.valnorix.higo.ui.cart.shopcart.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 搜索筛选项
 */

public class SearchFilters {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    /**
     * These are inner classes, not static nested ones, so each instance is tied to an enclosing
     * SearchFilters instance.
     */
    public class GroupList {
        @SerializedName("filterType")
        public int filterType;

        @SerializedName("items")
        public List<Items> items;

        @SerializedName("name")
        public String name;

        @SerializedName("paramName")
        public String paramName;
    }

    public class Data {
        @SerializedName("sid")
        public String sid;

        @SerializedName("list")
        public List<GroupList> list;
    }

    public class Items {
        @SerializedName("name")
        public String name;

        @SerializedName("value")
        public String value;
    }

}
