/*
 * Gson target for a code, a message and a list of entries. Each entry pairs share_id, share
 * picture and content text with a goods id, name, description and picture, all as strings.
 */
package com.valnorix.higo.im.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShareInfo {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public List<Data> data;

    public static class Data {

        @SerializedName("share_id")
        public String share_id;

        @SerializedName("goods_desc")
        public String goods_desc;

        @SerializedName("goods_name")
        public String goods_name;

        @SerializedName("goods_id")
        public String goods_id;

        @SerializedName("goods_pic")
        public String goods_pic;

        @SerializedName("content")
        public String content;

        @SerializedName("share_pic")
        public String share_pic;

    }

}
