/*
 * Gson mapping for an event detail response: a numeric `code`, a `message` and a `data` object.
 * `data` holds the event's title, description, images, shop, share fields, the goods items in the
 * event, and the related events as `EventItemModel` entries. All times and the status are kept as
 * raw strings, with no parsing in this class.
 */
package com.valnorix.higo.ui.home.home_choice;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.GoodGroupModel;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.GoodsShopInfoModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

public class EventInfoModel {
    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    @SerializedName("message")
    public String message;

    /**
     * Inner class for the `data` object; `event_content` holds the event's goods items, and
     * `relation_event_list` holds summaries of related events.
     */
    public class Data {
        @SerializedName("ctime")
        public String ctime;

        @SerializedName("event_title")
        public String event_title;

        @SerializedName("relation_group_list")
        public GoodGroupModel relation_group_list;

        @SerializedName("status")
        public String status;

        @SerializedName("event_content")
        public List<GoodsItemInfoModel> event_content;

        @SerializedName("event_type")
        public String event_type;

        /**
         * The start, end, create and modify times are left as received strings; any parsing
         * happens in the code that reads them.
         */
        @SerializedName("event_start")
        public String event_start;

        @SerializedName("event_id")
        public String event_id;

        /**
         * `event_pic` and `event_pic_detail` are separate image objects for the same event.
         */
        @SerializedName("event_pic")
        public ImageInfoModel event_pic;

        @SerializedName("event_pic_detail")
        public ImageInfoModel event_pic_detail;

        @SerializedName("mtime")
        public String mtime;

        @SerializedName("event_end")
        public String event_end;

        @SerializedName("shop")
        public GoodsShopInfoModel shop;

        @SerializedName("shareTitle")
        public String shareTitle;

        @SerializedName("shareUrl")
        public String shareUrl;

        @SerializedName("event_desc")
        public String event_desc;

        /**
         * Each element maps to `EventItemModel`, which has a banner, group info and watermark
         * fields, but no title or related lists.
         */
        @SerializedName("relation_event_list")
        public List<EventItemModel> relation_event_list;
    }
}
