package com.valnorix.higo.ui.home.home_choice;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A picture of the home choice feed: its address, its small version and its size in pixels.
 */
public class ImageItem implements Serializable {
    /**
     * Serializable, so it can be put into an Intent or a Bundle.
     */
    @SerializedName("url")
    public String url;
    @SerializedName("thumb_url")
    public String thumbUrl;
    /**
     * Both are 0 when the reply leaves the size out.
     */
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
}
