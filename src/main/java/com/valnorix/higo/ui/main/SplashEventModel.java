package com.valnorix.higo.ui.main;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;

/**
 * The splash event answer: an event banner (picture or video) shown when has_event is 1.
 */
public class SplashEventModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("has_event")
        public int has_event;

        @SerializedName("banner")
        public BannerModel banner;
    }
}
