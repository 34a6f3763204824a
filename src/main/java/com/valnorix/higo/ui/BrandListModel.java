/*
 * Gson model of a brand list response: a numeric code, a message and a list of brands, each with
 * id, logo, name, font_color and wap_url strings, mapped by their @SerializedName keys.
 */
package com.valnorix.higo.ui;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrandListModel {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public List<BrandModel> data;

    public static class BrandModel{
        @SerializedName("id")
        public String id;
        @SerializedName("logo")
        public String logo;
        @SerializedName("name")
        public String name;
        @SerializedName("font_color")
        public String font_color;
        @SerializedName("wap_url")
        public String wap_url;
    }
}
