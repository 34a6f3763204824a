package com.valnorix.higo.ui.main;

import com.google.gson.annotations.SerializedName;

/**
 * The splash configuration: the ad picture shown at launch and the link it opens.
 */
public class ConfigLoader {

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("splash")
        public Splash splash;
    }

    public static class Splash {
        @SerializedName("image")
        public Image image;

        @SerializedName("link")
        public String link;
    }

    public static class Image {
        @SerializedName("url")
        public String url;
    }
}
