/*
 * Models a search-filter response read by Gson: a status code and message, plus data holding sid
 * and a list of filter groups. Each group has a type, a request parameter name, a display title
 * and its items. Groups sort by id in ascending order.
 */
package com.valnorix.higo.ui.filter.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchFilters implements Serializable {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("list")
        public List<CategoryList> list;
        @SerializedName("sid")
        public String sid;
    }

    public static class CategoryList implements Serializable, Comparable<CategoryList> {

        @Override
        public int compareTo(@NonNull CategoryList another) {
            //按id升序
            return id - another.id;
        }

        @SerializedName("filterType")
        public int filterType;

        /**
         * 该筛选项参数名
         */
        @SerializedName("paramName")
        public String paramName;

        /**
         * 筛选项展示在客户端的标题
         */
        @SerializedName("name")
        public String name;

        /**
         * 具体的筛选内容
         */
        @SerializedName("items")
        public List<FilterItem> items;

        /**
         * With no SerializedName, Gson reads this from a JSON field named id.
         */
        public int id;
    }
}
