/*
 * Gson maps a street list response onto these fields: code and message, then data with the ints p,
 * total and size, the item list and style_list. Each item may carry tag pairs and an editor
 * object. As in the detail model, the nested types are inner classes, and unset ints read as 0.
 */
package com.valnorix.higo.ui.street.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StreetListModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("title")
        public String title;
        @SerializedName("p")
        public int p;
        @SerializedName("total")
        public int total;
        @SerializedName("size")
        public int size;
        @SerializedName("list")
        public List<StreetListItem> list;
        @SerializedName("style_list")
        public List<StyleListItem> style_list;
    }

    /**
     * Unlike the detail model, tag here is a list of Tag objects with a name and a value, not
     * plain strings, so code shared between list and detail can't treat the two tag fields alike.
     */
    public class StreetListItem {
        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;
        @SerializedName("description")
        public String description;
        @SerializedName("date")
        public String date;
        @SerializedName("image")
        public String image;
        @SerializedName("en_num")
        public int en_num;
        @SerializedName("ev_num")
        public int ev_num;
        @SerializedName("url")
        public String url;
        @SerializedName("style")
        public String style;
        @SerializedName("is_favour")
        public int is_favour;
        @SerializedName("offset")
        public int offset;
        @SerializedName("position")
        public String position;
        /**
         * Kept as a String in whatever format the server sends; nothing here parses it.
         */
        @SerializedName("video_duration")
        public String video_duration;// 视频时长
        @SerializedName("tag")
        public List<Tag> tag;
        @SerializedName("editor")
        public Editor editor;
        /**
         * Each item carries its own grouping strings, so grouping items means comparing these
         * values across the list.
         */
        @SerializedName("group_header")
        public String group_header;
        @SerializedName("group_name")
        public String group_name;

    }

    public class Tag {
        @SerializedName("tagName")
        public String tagName;
        @SerializedName("tagValue")
        public String tagValue;
    }

    /**
     * editor is null when the key is absent, so reading nick_name or avatar needs a null check on
     * editor first.
     */
    public class Editor {
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("nick_name")
        public String nick_name;
        @SerializedName("home_page")
        public String home_page;
        @SerializedName("account_id")
        public String account_id;
        @SerializedName("certificate_name")
        public String certificate_name;
        @SerializedName("certificate_icon")
        public String certificate_icon;
    }

    /**
     * Each entry holds id, name and title as strings. Neither this type nor an item's style field
     * references the other, so relating them means comparing strings.
     */
    public class StyleListItem {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("title")
        public String title;
    }
}
