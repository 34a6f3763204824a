package com.valnorix.higo.ui.home.home_choice;

import com.google.gson.annotations.SerializedName;

/**
 * A related event shown under an event or a street style: its picture and its label (water
 * mark). It opens like a home event tile (link, else by type).
 */
public class HomeChoiceItem {
    @SerializedName("id")
    public String id;
    /**
     * type picks the screen only when linkUrl is empty.
     */
    @SerializedName("type")
    public int type;
    @SerializedName("link_url")
    public String linkUrl;
    @SerializedName("image")
    public ImageItem image;
    @SerializedName("water_mark")
    public String waterMarkText;
    @SerializedName("water_mark_id")
    public String waterMarkId;
}
