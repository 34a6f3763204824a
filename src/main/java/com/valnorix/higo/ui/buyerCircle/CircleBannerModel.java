/*
 * Holds one buyer-circle banner as parsed by Gson from JSON keys of the same names;
 * ViewBuyerCircleHeader shows banner_pic and routes taps by banner_type.
 */
package com.valnorix.higo.ui.buyerCircle;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

public class CircleBannerModel {
    @SerializedName("group_id")
    public String group_id;
    /**
     * ViewBuyerCircleHeader handles 1 as opening group_id's chat, 2 as opening wap_url, and 3 as
     * opening the announcement screen; other values do nothing on tap.
     */
    @SerializedName("banner_type")
    public int banner_type;
    @SerializedName("shop_id")
    public String shop_id;
    @SerializedName("banner_pic")
    public ImageInfoModel banner_pic;
    @SerializedName("wap_url")
    public String wap_url;
    @SerializedName("id")
    public int id;
    @SerializedName("banner_title")
    public String banner_title;
    @SerializedName("banner_desc")
    public String banner_desc;
}
