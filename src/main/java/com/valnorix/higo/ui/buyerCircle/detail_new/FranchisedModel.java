/*
 * Gson mapping of a franchise record. Every scalar, including times and ids, arrives as a String,
 * so callers parse any number or date themselves. Image fields come in two shapes: FranchiseLogo
 * carries a path, size and optional redirect link, while BuyCircleModel.ImageModel is used for the
 * background, license and promise images. Tags come either as plain strings or as image entries.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FranchisedModel {

    @SerializedName("id")
    public String id;
    @SerializedName("shop_id")
    public String shop_id;
    @SerializedName("certified_goods")
    public String certified_goods;
    @SerializedName("authorized_info")
    public String authorized_info;
    @SerializedName("franchise_tag")
    public String franchise_tag;
    @SerializedName("franchise_info")
    public String franchise_info;

    @SerializedName("ctime")
    public String ctime;
    @SerializedName("mtime")
    public String mtime;
    @SerializedName("bg_id")
    public String bg_id;
    @SerializedName("franchise_name_full")
    public String franchise_name_full;
    @SerializedName("certified_image_info")
    public FranchiseLogo certified_image_info;
    @SerializedName("higo_franchise_logo")
    public FranchiseLogo higo_franchise_logo;
    @SerializedName("bg_image_info")
    public BuyCircleModel.ImageModel bg_image_info;
    @SerializedName("license_image_info")
    public BuyCircleModel.ImageModel license_image_info;
    @SerializedName("promise_image_info")
    public BuyCircleModel.ImageModel promise_image_info;
    /**
     * Plain tag labels, shown as text; a missing key leaves the list null.
     */
    @SerializedName("franchise_tag_list")
    //标签列表
    public List<String> franchise_tag_list;
    /**
     * Tags given as images, each with its own path and size.
     */
    @SerializedName("higo_franchise_tag_list")
    //标签列表
    public List<FranchiseLogo> higo_franchise_tag_list;

    @SerializedName("franchise_shop_name")
    public String franchise_shop_name;
    @SerializedName("franchise_flag_image_info")
    //总店标志
    public FranchiseLogo franchise_flag_image_info;

    @SerializedName("license_image")
    public String license_image;
    @SerializedName("promise_image")
    public String promise_image;
    @SerializedName("franchise_name")
    public String franchise_name;


    @SerializedName("franchise_name_redirect")
    public String franchise_name_redirect;


    /**
     * Inner image record; width and height are strings, and redirect is a scheme link that may be
     * empty.
     */
    public class FranchiseLogo {
        @SerializedName("path")
        public String path;
        @SerializedName("width")
        public String width;
        @SerializedName("height")
        public String height;
        @SerializedName("redirect")
        public String redirect;
    }


}
