/*
 * Gson model for the coupon-collect reply: a status code plus a data block. The data block holds
 * the int collect_window, the coupon list with its title, and the window image's URL and size.
 * Every field maps to the JSON key named in its SerializedName.
 */
package com.valnorix.higo.ui.livecoupon;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveCouponModel {
    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("collect_window")
        public int collect_window;
        @SerializedName("live_coupon_list")
        public List<LiveCoupon> live_coupon_list;
        @SerializedName("live_coupon_title")
        public String live_coupon_title;
        @SerializedName("window_image")
        public WindowImage window_image;
    }

    /**
     * Width and height arrive here as strings, so they must be parsed before any size arithmetic.
     */
    public class WindowImage {
        @SerializedName("image_height")
        public String image_height;	//	图片高度
        @SerializedName("image_url")
        public String image_url;	//	图片地址
        @SerializedName("image_width")
        public String image_width;	//	图片宽度
    }

    /**
     * Each field is a string that a row of LiveCouponListDialog displays as text, face_value
     * included.
     */
    public class LiveCoupon {
        @SerializedName("coupon_desc")
        public String coupon_desc;	//	优惠券描述
        @SerializedName("coupon_name")
        public String coupon_name;	//	优惠券名字
        @SerializedName("coupon_title")
        public String coupon_title;	//	优惠券标题
        @SerializedName("face_value")
        public String face_value;	//	优惠券面值
        @SerializedName("show_desc")
        public String show_desc;	//  展示文案
    }
}
