/*
 * Gson model for a response with a code, a message and a data object. The data holds a suspend_gif
 * string and a suspend_background image with its redirect url and integer size.
 */
package com.valnorix.higo.ui.home.model;

import com.google.gson.annotations.SerializedName;

public class HomeLiveTipModel {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public class Data{
        @SerializedName("suspend_gif")
        public String suspend_gif;

        @SerializedName("suspend_background")
        public SuspendBackground suspend_background;
    }

    public class SuspendBackground{
        @SerializedName("image_url")
        public String image_url;

        @SerializedName("image_redirect_url")
        public String image_redirect_url;

        /**
         * Width and height are ints here, unlike HomeFeed.Image, which keeps them as strings.
         */
        @SerializedName("image_width")
        public int image_width;

        @SerializedName("image_height")
        public int image_height;
    }
}
