package com.valnorix.higo.ui.discovery.brand;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;

/**
 * One brand of a floor module: its picture, its title and the banner its click opens.
 */
public class FloorItemData {
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("title")
    public String title;
    /**
     * A click goes the way a banner's does; null when the reply has none.
     */
    @SerializedName("link")
    public BannerModel link;
}
