package com.valnorix.higo.ui.main;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The main screen's tab list (server/higo_tab_list): for each bottom tab its text, icons and the
 * page it shows; the group tab's url is the society web page. Kept as CommonPreference's
 * login_botton_list answer.
 */
public class MainTabAndUrlModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("list")
        public List<Tab> list;
    }

    public static class Tab {
        @SerializedName("text")
        public String text;

        @SerializedName("url")
        public String url;

        @SerializedName("image")
        public String image;

        @SerializedName("image_highlighted")
        public String image_highlighted;
    }
}
