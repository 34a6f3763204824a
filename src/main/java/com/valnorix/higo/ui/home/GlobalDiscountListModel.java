/*
 * The Gson shape of a discount-list response: a status code plus a page of banners with paging
 * data and an optional title.
 */
package com.valnorix.higo.ui.home;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;

import java.util.List;

public class GlobalDiscountListModel {
    /**
     * ActivityGlobalDiscount treats 0 as success.
     */
    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public Data data;


    public class Data {

        @SerializedName("sales_event_list")
        public List<BannerModel> sales_event_list;
        @SerializedName("size")
        public int size;
        @SerializedName("p")
        public int p;
        /**
         * Passed with the page size to ShowFooterUtil to decide whether load-more stays on.
         */
        @SerializedName("total")
        public int total;
        @SerializedName("title")
        public String title;
    }
}
