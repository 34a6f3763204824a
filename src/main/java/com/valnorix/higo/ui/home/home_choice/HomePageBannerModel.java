/*
 * Gson-mapped home-page banner payload holding an event type and id, an ad position, a share URL
 * and the BannerModel list read from the banner key.
 */
package com.valnorix.higo.ui.home.home_choice;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;

import java.util.List;

public class HomePageBannerModel {
    @SerializedName("event_type")
    public int event_type;
    @SerializedName("event_id")
    public String event_id;
    @SerializedName("ad_position")
    public String ad_position;
    @SerializedName("shareUrl")
    public String shareUrl;
    @SerializedName("banner")
    public List<BannerModel> banner;
}
