/*
 * Gson-mapped home-page banner event read from the JSON keys in the annotations. It holds an id
 * and type, description, status, title, picture and picture list, goods and heart counts, shop and
 * board fields, group info, an embedded BannerModel, a scheme URL and a creation time.
 */
package com.valnorix.higo.ui.home.home_choice;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.background.model.GoodGroupModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

//banner event
public class HomePageEventModel {
    @SerializedName("event_type")
    public int event_type;
    @SerializedName("event_id")
    public String event_id;
    @SerializedName("event_desc")
    public String event_desc;
    @SerializedName("status")
    public String status;
    @SerializedName("event_pic")
    public ImageInfoModel event_pic;
    @SerializedName("scheme_url")
    public String scheme_url;
    @SerializedName("event_title")
    public String event_title;
    @SerializedName("goods_count")
    public String goods_count;
    @SerializedName("heart_count")
    public String heart_count;
    @SerializedName("shop_id")
    public String shop_id;
    @SerializedName("board_id")
    public String board_id;
    @SerializedName("board_name")
    public String board_name;
    /**
     * Filled from the JSON key board_imgs, not from a key matching the field name.
     */
    @SerializedName("board_imgs")
    public List<ImageInfoModel> event_pic_list;
    @SerializedName("group_info")
    public GoodGroupModel group_info;
    @SerializedName("banner")
    public BannerModel banner;
    @SerializedName("ctime")
    public String ctime;



}
