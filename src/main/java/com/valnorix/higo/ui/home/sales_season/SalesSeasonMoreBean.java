/*
 * Gson model of one page of the sales-event response. The data object holds the page number, the
 * page size, a title, the total count and that page's BannerModel list, each read from the JSON
 * key named in its annotation.
 */
package com.valnorix.higo.ui.home.sales_season;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.widget.fastlist.HigoJsonBaseBean;

import java.util.List;

public class SalesSeasonMoreBean extends HigoJsonBaseBean {

    @SerializedName("data")
    public Data data;

    public static class Data {

        @SerializedName("p")
        public int p;
        @SerializedName("size")
        public int size;
        @SerializedName("title")
        public String title;
        @SerializedName("total")
        public int total;
        @SerializedName("sales_event_list")
        public List<BannerModel> sales_event_list;

    }
}
