package com.valnorix.higo.ui.mine.order;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of one page of the order list, with the number of orders in all (total).
 */
public class OrderListModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * Count of orders across all pages, so it can be larger than the size of list on this
         * page.
         */
        @SerializedName("total")
        public int total;
        @SerializedName("list")
        public List<OrderInfoModel> list;
    }
}
