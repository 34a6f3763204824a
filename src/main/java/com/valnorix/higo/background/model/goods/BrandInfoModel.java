/*
 * Gson model of a brand's details: names, links, logo, description and story text, image lists for
 * background and story, a font color and counts.
 */
package com.valnorix.higo.background.model.goods;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrandInfoModel {
    //------------------------品牌信息---------------------------
    @SerializedName("name")
    public String name;

    @SerializedName("url")
    public String url;

    @SerializedName("logo")
    public String logo;

    @SerializedName("name_cn")
    public String name_cn;

    @SerializedName("id")
    public String id;

    @SerializedName("brand_desc")
    public String brand_desc;

    /**
     * Parsed as a string, unlike the int counts below.
     */
    @SerializedName("days_sales")
    public String days_sales;

    @SerializedName("share_url")
    public String share_url;

    @SerializedName("bg_image")
    public List<ImageInfoModel> bg_image;

    @SerializedName("font_color")
    public String font_color;

    /**
     * Counts stay 0 when their keys are absent from the JSON.
     */
    @SerializedName("blackbook_num")
    public int blackbook_num;

    @SerializedName("goods_num")
    public int goods_num;

    @SerializedName("user_num")
    public int user_num;

    @SerializedName("brand_story")
    public String brand_story;

    @SerializedName("story_image")
    public List<ImageInfoModel> story_image;

}
