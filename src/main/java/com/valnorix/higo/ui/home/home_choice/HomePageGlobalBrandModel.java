/*
 * Gson-mapped home-page section holding title text, title_type, a title image, a type, more_type
 * and more_value, a banner list and a single banner.
 */
package com.valnorix.higo.ui.home.home_choice;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

//全球潮品event
public class HomePageGlobalBrandModel {
    /**
     * Read from the JSON key title.
     */
    @SerializedName("title")
    public String title_text;
    @SerializedName("title_type")
    public int title_type;
    @SerializedName("title_image")
    public ImageInfoModel title_image;
    @SerializedName("type")
    public String type;
    @SerializedName("more_type")
    public String more_type;
    @SerializedName("more_value")
    public String more_value;
    @SerializedName("banner_list")
    public List<BannerModel> banner_list;
    @SerializedName("banner")
    public BannerModel banner;

}
