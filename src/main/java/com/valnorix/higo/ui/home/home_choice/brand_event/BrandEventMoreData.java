package com.valnorix.higo.ui.home.home_choice.brand_event;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.widget.fastlist.HigoJsonBaseBean;

import java.util.List;

/**
 * Answer of the brand event list (fashion_event/get_brand_event); the fragment's parser copies
 * data.list and data.total into the base bean.
 */
public class BrandEventMoreData extends HigoJsonBaseBean {
    /**
     * Null when the reply has no data, leaving nothing to copy.
     */
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("title")
        public String title;
        /**
         * Only total and list reach the base bean; title and count stay here.
         */
        @SerializedName("total")
        public int total;
        @SerializedName("count")
        public int count;
        /** each brand event is shown as one row by BrandEventMoreItemView */
        @SerializedName("list")
        public List<BannerModel> list;
    }
}
