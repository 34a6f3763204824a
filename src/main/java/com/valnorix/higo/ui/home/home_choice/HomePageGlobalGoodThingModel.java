/*
 * Gson-mapped home-page section with title fields, a more_type and more_value pair, and a list of
 * categories. Each category carries a name, image, id, type, a BannerModel and a scheme URL.
 */
package com.valnorix.higo.ui.home.home_choice;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

//全球好物 event
public class HomePageGlobalGoodThingModel {
    /**
     * Read from the JSON key title.
     */
    @SerializedName("title")
    public String title_text;
    @SerializedName("title_type")
    public int title_type;
    @SerializedName("title_image")
    public ImageInfoModel title_image;
    @SerializedName("more_type")
    public String more_type;
    @SerializedName("more_value")
    public String more_value;
    @SerializedName("list")
    public List<HomePageGlobalGoodThingCategory> list;

    /**
     * One entry of list. Unlike the outer title_image, category_image is a plain String rather
     * than an ImageInfoModel.
     */
    public static class HomePageGlobalGoodThingCategory {
        @SerializedName("category_name")
        public String category_name;
        @SerializedName("category_image")
        public String category_image;
        @SerializedName("category_id")
        public String category_id;
        @SerializedName("category_type")
        public String category_type;
        @SerializedName("banner")
        public BannerModel banner;
        @SerializedName("scheme_url")
        public String scheme_url;
    }
}
