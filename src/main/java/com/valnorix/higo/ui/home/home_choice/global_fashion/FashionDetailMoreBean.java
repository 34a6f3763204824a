/*
 * Gson model for one page of the fashion-detail topic list. Its data holds the screen title, total
 * count, page number, page size and events_list. Each EventList entry is a row bean with a banner,
 * a watermark id and text, and an image. After parsing, the list fragment copies events_list and
 * total into the base bean's list fields.
 */
package com.valnorix.higo.ui.home.home_choice.global_fashion;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.widget.fastlist.HigoBaseBean;
import com.valnorix.higo.widget.fastlist.HigoJsonBaseBean;

import java.util.List;

public class FashionDetailMoreBean extends HigoJsonBaseBean {


    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("title")
        public String title;
        @SerializedName("total")
        public int total;
        @SerializedName("p")
        public int p;
        @SerializedName("size")
        public int size;
        @SerializedName("events_list")
        public List<EventList> events_list;
    }

    /**
     * Extends HigoBaseBean so entries can be stored in the base bean's listData as row models.
     */
    public static class EventList extends HigoBaseBean {
        @SerializedName("banner")
        public BannerModel banner;
        @SerializedName("water_mark_id")
        public int water_mark_id;
        @SerializedName("water_mark")
        public String water_mark;
        @SerializedName("image")
        public ImageInfoModel image;
    }



}
