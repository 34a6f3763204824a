/*
 * Holds a shop's identity, images, status and location strings as bound by Gson from JSON.
 * GoodsItemInfoModel keeps one as goods_shop.
 */
package com.valnorix.higo.background.model.goods;

import com.google.gson.annotations.SerializedName;

public class GoodsShopInfoModel {
    @SerializedName("shop_id")
    public String shop_id;
    @SerializedName("shop_name")
    public String shop_name;
    @SerializedName("goods_total")
    public String goods_total;
    @SerializedName("shop_logo")
    public ImageInfoModel shop_logo;
    @SerializedName("shop_status")
    public String shop_status;
    @SerializedName("shop_video")
    public String shop_video;
    @SerializedName("shop_weixin")
    public String shop_weixin;
    public String backGroundImagePath = "";
    @SerializedName("shop_ctime")
    public String shop_ctime;
    @SerializedName("shop_mtime")
    public String shop_mtime;
    @SerializedName("shop_desc")
    public String shop_desc;
    @SerializedName("shop_bg")
    public ImageInfoModel shop_bg;
    @SerializedName("shop_bg_big")
    public ImageInfoModel shop_bg_big;
    @SerializedName("account_id")
    public String account_id;
    @SerializedName("logistics_type")
    public String logistics_type;
    @SerializedName("country_name")
    public String country_name;
    @SerializedName("country_name_eng")
    public String country_name_eng;
    @SerializedName("country_post")
    public String country_post;
    @SerializedName("city_name")
    public String city_name;
    @SerializedName("city_name_eng")
    public String city_name_eng;
}
