/*
 * Gson model of one show-list entry, with its cover image, author info, heart count as an int,
 * share URL and nested show and goods objects.
 */
package com.valnorix.higo.ui.life_show.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

public class UserShowModel {
    @SerializedName("main_img")
    public ImageInfoModel main_img;
    @SerializedName("pro")
    public String pro;
    /**
     * ShowDetailModel.BasicInfo is an inner class that is not imported here, so this unqualified
     * name must resolve to a BasicInfo type in this package.
     */
    @SerializedName("basicInfo")
    public BasicInfo basicInfo;
    @SerializedName("hearts_number")
    public int hearts_number;
    @SerializedName("share_url")
    public String share_url;
    @SerializedName("show")
    public ListShowModel show;
    @SerializedName("goods")
    public GoodInfo goods;

}
