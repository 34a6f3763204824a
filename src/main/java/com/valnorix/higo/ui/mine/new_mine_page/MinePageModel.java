/*
 * Gson-bound response for the personal page: a numeric code and message, plus a data block holding
 * order counters and three cell lists (top, list, footer). Order.count is a String, which matches
 * the String taken by ViewMineOrderMenuItem.setCount.
 */
package com.valnorix.higo.ui.mine.new_mine_page;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MinePageModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;


    public class Data {
        @SerializedName("order")
        public List<Order> order;
        @SerializedName("list")
        public List<MinePageCellModel> list;
        @SerializedName("top")
        public List<MinePageCellModel> top;
        @SerializedName("footer")
        public List<MinePageCellModel> footer;

    }

    public class Order {
        @SerializedName("status")
        public int status;
        @SerializedName("count")
        public String count;
    }


}
