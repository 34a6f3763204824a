/*
 * Gson model for the feature config response: a status code and, under data, one ConfigItem each
 * for private messages and the fashion consultant, each with display counts, condition strings and
 * a popup description.
 */
package com.valnorix.higo.ui.mine.vip;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeatureConfigModel {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("private_message")
        public ConfigItem private_message;
        @SerializedName("fashion_consultant")
        public ConfigItem fashion_consultant;
    }

    /**
     * Gson leaves the int fields at 0 when a key is absent from the JSON.
     */
    public class ConfigItem {
        @SerializedName("show_after_screen")
        public int show_after_screen;
        @SerializedName("popup_count")
        public int popup_count;
        @SerializedName("condition")
        public List<String> condition;
        @SerializedName("popup")
        public Popup popup;
    }

    public class Popup {
        @SerializedName("url")
        public String url;
        @SerializedName("icon")
        public String icon;
        @SerializedName("title")
        public String title;
        @SerializedName("description")
        public String description;
        /**
         * An int flag, not a boolean.
         */
        @SerializedName("show_close_btn")
        public int show_close_btn;
        @SerializedName("close_tips")
        public String close_tips;
    }
}
