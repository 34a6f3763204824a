/*
 * Gson-mapped share payload: image, URL, title, description, a separate URL for the mini program,
 * and a nested goods card, with an extra Bitmap field for a decoded image. The outer class and
 * ShareCard both implement Serializable.
 */
package com.valnorix.higo.background.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 分享信息
 */
public class ShareInfoModel implements Serializable {

    @SerializedName("shareImage")
    public String shareImage;

    @SerializedName("shareUrl")
    public String shareUrl;

    @SerializedName("shareTitle")
    public String shareTitle;

    @SerializedName("shareDesc")
    public String shareDesc;

    /**
     * 小程序的shareUrl
     */
    @SerializedName("shareUrlForMiniProgram")
    public String shareUrlForMiniProgram;

    @SerializedName("shareCard")
    public ShareCard shareCard;

    public Bitmap shareBitmap;

    /**
     * Several Java names differ from their keys; for example, highestPrice reads
     * "highest_purchase_price", and share_Url reads "share_url".
     */
    public class ShareCard implements Serializable {
        @SerializedName("lowest_sale_price")
        public String lowestSalePrice;
        @SerializedName("highest_purchase_price")
        public String highestPrice;
        @SerializedName("goods_price")
        public String goodsPrice;
        @SerializedName("share_image")
        public String share_Image;
        @SerializedName("goods_name")
        public String goods_Name;
        @SerializedName("brand_name")
        public String brand_Name;
        @SerializedName("share_url")
        public String share_Url;
    }
}
