/*
 * Gson mapping for a response carrying a code, a message and a list of entries, each with a URL,
 * names, an id and an is_show integer, with every field bound to its JSON key by SerializedName.
 */
package com.valnorix.higo.ui.setting;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UrlModel
{
    public static class UrlItemModel
    {
        @SerializedName("url")

        public String url;
        @SerializedName("name")

        public String name;
        @SerializedName("name_en")
        public String name_en;
        @SerializedName("id")

        public String id;
        @SerializedName("is_show")
        public int    is_show;

        public UrlItemModel()
        {
        }
    }

    @SerializedName("code")

    public int                code;
    @SerializedName("data")

    public List<UrlItemModel> data;
    @SerializedName("message")

    public String             message;

    public UrlModel()
    {
    }

}
