package com.valnorix.higo.ui.home.home_choice;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;

/**
 * An event tile of the home choice feed. linkUrl, when set, is opened; otherwise type picks the
 * screen: 1 event info, 2 nothing, 3 street style, 4 the banner.
 */
public class HomeEventModel {
    @SerializedName("id")
    public String id;
    /**
     * 0 when missing, which matches none of the listed screens.
     */
    @SerializedName("type")
    public int type;
    @SerializedName("link_url")
    public String linkUrl;
    @SerializedName("image")
    public ImageItem image;
    /**
     * banner is read only for type 4.
     */
    @SerializedName("banner")
    public BannerModel banner;
}
