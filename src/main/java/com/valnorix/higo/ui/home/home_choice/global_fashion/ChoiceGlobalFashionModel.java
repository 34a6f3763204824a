/*
 * Gson model for a fashion block on the choice home page. It holds an event id, a title with its
 * type and image, a "more" link type and value, a banner, and a list of blocks. Each field maps to
 * the JSON key named in its SerializedName annotation. Renaming a Java field does not change
 * parsing, but editing an annotation changes which key is read.
 */
package com.valnorix.higo.ui.home.home_choice.global_fashion;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

public class ChoiceGlobalFashionModel {
    @SerializedName("fashion_event_id")
    public String fashionEventId;
    @SerializedName("title")
    public String title;
    @SerializedName("title_type")
    public String titleType;
    @SerializedName("more_type")
    public String moreType;
    @SerializedName("more_value")
    public String moreValue;
    @SerializedName("title_image")
    public ImageInfoModel title_image;
    @SerializedName("banner")
    public BannerModel banner;

    @SerializedName("fashion_block_list")
    public List<FashionBlockListEntity> fashionBlockList;


    /**
     * One block of the list; its time, temperature and colour come as plain strings, and fields
     * absent from the JSON stay null.
     */
    public static class FashionBlockListEntity {
        @SerializedName("fashion_id")
        public String fashion_id;
        @SerializedName("country")
        public String country;
        @SerializedName("image")
        public ImageInfoModel image;
        @SerializedName("font_color")
        public String fontColor;
        @SerializedName("scheme_url")
        public String scheme_url;
        @SerializedName("temperature")
        public String temperature;
        @SerializedName("current_time")
        public String currentTime;
    }


}
