package com.valnorix.higo.ui.home.home_choice.global_fashion;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.home.home_choice.ImageItem;

import java.util.List;

/**
 * The global fashion block of the home choice feed: a title ("1" text, "2" image) and the
 * fashion events (id opens the block's list), each with its place, time and picture; highlight "1" draws it selected.
 */
public class FashionData {
    /**
     * The block's id, used to open its full list; each item carries its own id.
     */
    @SerializedName("id")
    public String id;
    /**
     * A string, so compare it with "1" and "2", not with the ints other blocks use.
     */
    @SerializedName("title_type")
    public String titleType;
    @SerializedName("title")
    public String title;
    @SerializedName("title_image")
    public ImageItem titleImage;
    @SerializedName("items")
    public List<FashionItem> items;

    public static class FashionItem {
        @SerializedName("id")
        public String id;
        @SerializedName("link")
        public String link;
        /**
         * Only "1" draws the item selected; null or any other value leaves it plain.
         */
        @SerializedName("highlight")
        public String highlight;
        @SerializedName("image")
        public ImageItem image;
        @SerializedName("country_name")
        public String countryName;
        @SerializedName("city_name")
        public String cityName;
        @SerializedName("time")
        public String time;
    }
}
