package com.valnorix.higo.ui.discovery.category;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;

/**
 * A category tile of the category page; category_type 1 opens the category, 2 follows the banner.
 */
public class ModelSubCategory {
    @SerializedName("category_id")
    public String category_id;
    @SerializedName("category_name")
    public String category_name;
    @SerializedName("category_image")
    public String category_image;
    /**
     * 1 opens the category by category_id; 2 follows banner instead. Gson leaves it at 0 when the
     * key is absent.
     */
    @SerializedName("category_type")
    public int category_type;
    @SerializedName("banner")
    public BannerModel banner;
}
