/*
 * Gson mapping for one event summary; `EventInfoModel` uses it as the element type of its
 * related-event list. It shares most fields with that model's `Data` object, such as times,
 * images, shop, goods items and share fields. It adds a banner, group info and a watermark with
 * its id, and lacks a title and any related lists. Every field is public and filled by Gson from
 * the named JSON keys; the class has no logic of its own.
 */
package com.valnorix.higo.ui.home.home_choice;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.background.model.GoodGroupModel;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.GoodsShopInfoModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

public class EventItemModel {
    @SerializedName("status")
    public String status;

    @SerializedName("event_pic_detail")
    public ImageInfoModel event_pic_detail;

    @SerializedName("shop")
    public GoodsShopInfoModel shop;

    @SerializedName("event_type")
    public String event_type;

    @SerializedName("event_start")
    public String event_start;

    @SerializedName("banner")
    public BannerModel banner;

    /**
     * Here group info is a single `GoodGroupModel` under the key "group_info"; the detail model
     * holds one under "relation_group_list".
     */
    @SerializedName("group_info")
    public GoodGroupModel group_info;

    @SerializedName("event_id")
    public String event_id;

    /**
     * The watermark and its id are both kept as strings, with no parsing in this class.
     */
    @SerializedName("water_mark")
    public String water_mark;

    @SerializedName("mtime")
    public String mtime;

    @SerializedName("water_mark_id")
    public String water_mark_id;

    @SerializedName("event_end")
    public String event_end;

    @SerializedName("ctime")
    public String ctime;

    /**
     * The same goods item type that `EventInfoItemView` binds through `setInfo`.
     */
    @SerializedName("event_content")
    public List<GoodsItemInfoModel> event_content;

    @SerializedName("event_pic")
    public ImageInfoModel event_pic;

    @SerializedName("shareUrl")
    public String shareUrl;

    @SerializedName("shareTitle")
    public String shareTitle;

    @SerializedName("event_desc")
    public String event_desc;

}
