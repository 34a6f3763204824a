package com.valnorix.higo.ui.home.home_choice;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;

import java.util.List;

/**
 * The "global good things" block of the home choice feed: a title (text or image) and a grid of
 * items, each opening its link, or its action when it has no link.
 */
public class GoodThingData {
    /**
     * 0 when the reply leaves the field out, which is neither title kind.
     */
    @SerializedName("title_type")
    public int titleType;
    @SerializedName("title")
    public String title;
    @SerializedName("title_image")
    public ImageItem titleImage;
    @SerializedName("items")
    public List<GoodThingItem> items;

    public static class GoodThingItem {
        @SerializedName("name")
        public String name;
        @SerializedName("image_url")
        public String imageUrl;
        @SerializedName("link")
        public String link;
        /**
         * action is read only when link is empty, so it may be absent whenever link is set.
         */
        @SerializedName("action")
        public BannerModel action;
    }
}
