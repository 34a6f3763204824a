/*
 * Gson model for one page of fashion events. Its data object holds paging values (p, size, total),
 * a title and fashion_event_list, which carries the item list and the tab choices.
 * FashionMoreTabListFragment reads data.total and fashion_event_list.list from it, and
 * FashionListItemView renders each FashionMoreEventListItem.
 */
package com.valnorix.higo.ui.home.home_choice.global_fashion;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.widget.fastlist.HigoBaseBean;
import com.valnorix.higo.widget.fastlist.HigoJsonBaseBean;

import java.util.List;

public class FashionMoreBean extends HigoJsonBaseBean {

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("title")
        public String title;
        @SerializedName("size")
        public int size;
        @SerializedName("p")
        public int p;
        @SerializedName("total")
        public int total;
        @SerializedName("fashion_event_list")
        public Fashion_event_list fashion_event_list;
    }

    public static class Fashion_event_list {
        @SerializedName("list")
        public List<FashionMoreEventListItem> list;
        @SerializedName("tabs")
        public List<FashionEventTab> tabs;
    }

    public static class FashionEventTab extends HigoBaseBean {
        @SerializedName("value")
        public int value;
        @SerializedName("name")
        public String name;
    }

    /**
     * Extends HigoBaseBean, which lets parserJson assign a list of these items to the parent
     * bean's listData.
     */
    public static class FashionMoreEventListItem extends HigoBaseBean {
        @SerializedName("image")
        public ImageInfoModel image;
        @SerializedName("water_mark")
        public String water_mark;
        /**
         * Kept as a String, which FashionListItemView hands straight to doClickLabel.
         */
        @SerializedName("water_mark_id")
        public String water_mark_id;
        @SerializedName("banner")
        public BannerModel banner;
    }


}
