/*
 * Gson target for a code plus a list of items. Each item has an image url, a title, a scheme url,
 * an integer index and a message count.
 */
package com.valnorix.higo.im.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 类的用途 通知列表数据
 *
 *
 */
public class NoticeListModel {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public List<NoticeItem> data;

    public static class NoticeItem {

        @SerializedName("image_url")
        public String image_url;
        @SerializedName("title")
        public String title;
        @SerializedName("scheme_url")
        public String scheme_url;
        @SerializedName("index")
        public int index;
        /**
         * The count arrives as a string, not an int, so it must be parsed before any arithmetic.
         */
        @SerializedName("msg_count")
        public String msg_count;

    }

}
