/*
 * Gson mapping for a single-item event response: a numeric `code`, a `message` and a `data`
 * object. Unlike the list-style event model, `data` carries one `GoodsItemInfoModel` in
 * `goods_info` instead of a list. Alongside it are share fields, event images, brand and
 * start-time picture strings, and timing values. `time_remain` and `start` are declared as `int`,
 * while the other time fields stay strings.
 */
package com.valnorix.higo.ui.home.home_choice;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

public class EventOneModel {
    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    @SerializedName("message")
    public String message;

    public class Data {
        @SerializedName("shareUrl")
        public String shareUrl;

        /**
         * Declared as `int`, so Gson accepts JSON numbers or numeric strings here, but a
         * non-numeric string makes the whole parse fail.
         */
        @SerializedName("time_remain")
        public int time_remain;

        @SerializedName("event_title")
        public String event_title;

        @SerializedName("time")
        public String time;

        @SerializedName("shareTitle")
        public String shareTitle;

        @SerializedName("event_pic_detail")
        public ImageInfoModel event_pic_detail;

        @SerializedName("event_goods_desc")
        public String event_goods_desc;

        @SerializedName("event_start")
        public String event_start;

        /**
         * The single featured item, the same type that `EventInfoItemView` binds.
         */
        @SerializedName("goods_info")
        public GoodsItemInfoModel goods_info;

        @SerializedName("event_desc")
        public String event_desc;

        @SerializedName("event_end")
        public String event_end;

        @SerializedName("number")
        public String number;

        /**
         * Also an `int`, unlike the string fields `time`, `event_start` and `event_end`.
         */
        @SerializedName("start")
        public int start;

        /**
         * `brand_pic`, `image` and `starttime_pic` are plain strings, while `event_pic` and
         * `event_pic_detail` are `ImageInfoModel` objects.
         */
        @SerializedName("brand_pic")
        public String brand_pic;

        @SerializedName("event_pic")
        public ImageInfoModel event_pic;

        @SerializedName("image")
        public String image;

        @SerializedName("starttime_pic")
        public String starttime_pic;
    }
}
