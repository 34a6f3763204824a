/*
 * The Gson shape of one goods entry on the home page, holding identity, display text, an image,
 * prices, tags and labels, group and shop info, and a heart count.
 */
package com.valnorix.higo.ui.home;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.GoodGroupModel;
import com.valnorix.higo.background.model.goods.GoodsShopInfoModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

public class HomePageGoodItemModel {

    @SerializedName("goods_id")
    public String goods_id;
    @SerializedName("goods_name")
    public String goods_name;
    @SerializedName("main_image")
    public ImageInfoModel main_image;
    @SerializedName("goods_desc")
    public String goods_desc;
    @SerializedName("scheme_url")
    public String scheme_url;
    /**
     * Prices and currency units are kept as strings, so they are shown as the server formats them
     * and not computed here.
     */
    @SerializedName("goods_display_list_price_cny")
    public String goods_display_list_price_cny;
    @SerializedName("goods_display_final_price_cny")
    public String goods_display_final_price_cny;
    @SerializedName("goods_display_currency_unit_cny")
    public String goods_display_currency_unit_cny;
    @SerializedName("goods_display_currency_unit_cny_symbol")
    public String goods_display_currency_unit_cny_symbol;
    @SerializedName("tags")
    public List<ModelGoodTag> tags;
    @SerializedName("label")
    public List<String> label;
    @SerializedName("group_info")
    public GoodGroupModel group_info;
    @SerializedName("goods_shop")
    public GoodsShopInfoModel goods_shop;
    /**
     * A primitive, so Gson leaves it at 0 when the field is missing from the JSON.
     */
    @SerializedName("hearts_number")
    public int hearts_number;
    @SerializedName("pro")
    public int pro;
}
