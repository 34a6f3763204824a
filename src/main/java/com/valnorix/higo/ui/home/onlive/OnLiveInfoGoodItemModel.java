/*
 * Gson model for one goods entry in the live detail response: id, stock count, name, display
 * prices as strings, the wish-list flag pro and a main image. ViewOnLiveGoodItem binds these
 * fields and changes pro after a favorite request succeeds.
 */
package com.valnorix.higo.ui.home.onlive;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

public class OnLiveInfoGoodItemModel {

    /**
     * goods_display_final_price_cny : 最终售价
     * pro : 0未加入心愿单，1，加入心愿单
     */

    @SerializedName(value = "goods_id")
    public String goods_id;
    /**
     * ViewOnLiveGoodItem shows the sold-out badge when this is 0 or below.
     */
    @SerializedName(value = "goods_repertory")
    public int goods_repertory;
    @SerializedName(value = "goods_name")
    public String goods_name;
    @SerializedName(value = "goods_display_final_price_cny")
    public String goods_display_final_price_cny;
    @SerializedName(value = "goods_display_list_price_cny")
    public String goods_display_list_price_cny;
    /**
     * ViewOnLiveGoodItem treats 1 as "in wish list" and any other value as not, and rewrites it
     * locally after a favorite request succeeds.
     */
    @SerializedName(value = "pro")
    public int pro;
    @SerializedName(value = "main_image")
    public ImageInfoModel main_image;
}
