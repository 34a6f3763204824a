package com.valnorix.higo.ui.home.home_choice;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;

import java.util.List;

/**
 * A block of the home choice feed made of banners: the global discount (items) or the global
 * brands (brands). titleType 1 shows title as text, 2 shows titleImage; moreType "1" opens the
 * block's own list, "2" opens moreAction.
 */
public class GlobalDiscountData {
    /**
     * An int compared with 1 and 2, while moreType below is a string compared with "1" and "2".
     */
    @SerializedName("title_type")
    public int titleType;
    @SerializedName("title")
    public String title;
    @SerializedName("title_image")
    public ImageItem titleImage;
    /**
     * items serve the discount block and brands the brands block.
     */
    @SerializedName("items")
    public List<BannerModel> items;
    @SerializedName("brands")
    public List<BannerModel> brands;
    @SerializedName("more_type")
    public String moreType;
    @SerializedName("more_action")
    public BannerModel moreAction;
}
