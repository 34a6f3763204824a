/*
 * A Gson-bound record for one flash-sale session, holding its time window, title as text or image,
 * banner, watermark and the list of goods shown in that session.
 */
package com.valnorix.higo.ui.home.home_choice.home_rush;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

public class ModelHomeRushItem {

    @SerializedName("scheme_url")
    public String scheme_url;

    /**
     * The start and end times are kept as raw numbers, and nothing in this class converts or
     * compares them.
     */
    @SerializedName("end_time")
    public long end_time;

    @SerializedName("title_type")
    public int title_type;

    @SerializedName("goods_list")
    public List<ModelHomeRushGood> goods_list;

    @SerializedName("start_time")
    public long start_time;

    /**
     * The Java field name differs from its JSON key, which is "title".
     */
    @SerializedName("title")
    public String title_text;

    @SerializedName("title_image")
    public ImageInfoModel title_image;

    @SerializedName("banner")
    public BannerModel banner;

    @SerializedName("water_mark")
    public ImageInfoModel water_mark;


}
