package com.valnorix.higo.ui.discovery.brand;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;

import java.util.List;

/**
 * The brand page as ViewBrandContainer shows it: rows of banner carousels, then floors of brand
 * modules, each floor under its header banner.
 */
public class BrandPageData {
    /**
     * Gson leaves any field missing from the reply null, so check content, banners and floors
     * before use.
     */
    @SerializedName("content")
    public Content content;

    public static class Content {
        /** One carousel of banners per cell of the banner block. */
        @SerializedName("banners")
        public BannerModel[][] banners;
        @SerializedName("floors")
        public List<Floor> floors;
    }

    public static class Floor {
        /** The header picture of the floor and the banner it opens. */
        @SerializedName("image")
        public String image;
        /**
         * Null when the floor's header opens nothing.
         */
        @SerializedName("banner")
        public BannerModel banner;
        @SerializedName("modules")
        public List<FloorData> modules;
    }
}
