/*
 * Gson-mapped category entry. ViewCategory shows its name and image.image_middle. On a tap, a
 * non-empty scheme_url is opened first. Otherwise mtype 0 opens the category screen with id, name
 * and category_source, and mtype 1 passes banner to BannerUtil.
 */
package com.valnorix.higo.ui.home.home_discovery;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

public class ModelCategory {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("sort_level")
    public int sort_level;

    @SerializedName("size_flag")
    public int size_flag;

    @SerializedName("image_id")
    public String image_id;


    @SerializedName("image")
    public ImageInfoModel image;

    @SerializedName("scheme_url")
    public String scheme_url;

    @SerializedName("category_source")
    public String category_source;

    @SerializedName("mtype")
    public int mtype;

    @SerializedName("banner_pic")
    public int banner_pic;

    @SerializedName("banner")
    public BannerModel banner;
}
