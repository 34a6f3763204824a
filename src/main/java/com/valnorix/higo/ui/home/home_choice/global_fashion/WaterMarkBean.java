/*
 * Gson model for a paged response whose data block carries paging fields and a list of
 * image-with-watermark items; TagAboutList is the per-item type that ImageLabelListItemView binds
 * and reads on taps.
 */
package com.valnorix.higo.ui.home.home_choice.global_fashion;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.widget.fastlist.HigoBaseBean;
import com.valnorix.higo.widget.fastlist.HigoJsonBaseBean;

import java.util.List;

public class WaterMarkBean extends HigoJsonBaseBean{
    public static class TagAboutList extends HigoBaseBean{
        @SerializedName("image")
        public ImageInfoModel image;
        @SerializedName("banner")
        public BannerModel banner;
        @SerializedName("water_mark")
        public String water_mark;
        @SerializedName("water_mark_id")
        public int water_mark_id;
    }

    public static class Data {
        @SerializedName("size")
        public int size;
        @SerializedName("p")
        public int p;
        @SerializedName("total")
        public int total;
        @SerializedName("title")
        public String title;
        @SerializedName("tag_about_list")
        public List<TagAboutList> tag_about_list;

    }
    @SerializedName("data")
    public Data data;
}
