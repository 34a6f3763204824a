/*
 * Gson target for a paged list: a code plus Data, which has total, p and size as ints and a list
 * of ListItem entries. Each ListItem has date, id and type strings and a list of ContentItem
 * blocks with image, title, detail and url.
 */
package com.valnorix.higo.im.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 类的用途 系统公告数据封装
 *
 *
 */
public class SystemAnnounceListModel {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    /**
     * Data and ContentItem are non-static inner classes, while ListItem is static, so a ListItem
     * instance is not tied to a Data instance.
     */
    public class Data {

        @SerializedName("total")
        public int total;
        @SerializedName("p")
        public int p;
        @SerializedName("size")
        public int size;
        @SerializedName("list")
        public List<ListItem> list;

    }

    public static class ListItem {

        @SerializedName("date")
        public String date;

        @SerializedName("id")
        public String id;

        @SerializedName("type")
        public String type;

        @SerializedName("content")
        public List<ContentItem> content;

        public class ContentItem {
            @SerializedName("image_url")
            public String image_url;
            @SerializedName("image_id")
            public String image_id;
            @SerializedName("title")
            public String title;
            @SerializedName("detail")
            public String detail;
            @SerializedName("url")
            public String url;
        }


    }

}
