/*
 * Gson model for one page of the banner list: code and message, paging fields, and the rows. The
 * screen appends list to its rows and passes total, size and p to its has-more check.
 */
package com.valnorix.higo.ui.mine.vip;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

public class VipActivitysListModel {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("total")
        public int total;
        @SerializedName("size")
        public int size;
        @SerializedName("p")
        public int p;
        @SerializedName("list")
        public List<BannerList> list;
    }

    /**
     * An is_active value above zero hides the row's overlays.
     */
    public class BannerList {
        @SerializedName("banner_image")
        public ImageInfoModel banner_image;
        @SerializedName("url")
        public String url;
        @SerializedName("is_active")
        public int is_active;
    }
}
