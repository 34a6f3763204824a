/*
 * Gson-mapped envelope for the order list response: a numeric code and message next to a Data
 * payload. Data carries the page of NewModelOrderListItem rows, a new_user block that pairs an
 * image with jump targets, per-status counts with titles, and the paging numbers p, size and
 * total. The nested types only hold public fields with no logic. Gson fills each field from the
 * JSON key in its @SerializedName.
 */
package com.valnorix.higo.ui.mine.new_order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelOrderList {

    public class ImageInfo  {
        @SerializedName("image_height")
        public String image_height;
        @SerializedName("image_path")
        public String image_path;
        @SerializedName("image_width")
        public String image_width;
    }

    public class JumpInfo {
        @SerializedName("mobile")
        public String mobile;
        @SerializedName("wxmp")
        public String wxmp;

    }

    public class NewUser {
        @SerializedName("image_info")
        public ImageInfo image_info;
        @SerializedName("jump_info")
        public JumpInfo jump_info;
    }

    /**
     * Pairs a numeric status with its count and a title string.
     */
    public class OrderStatusList {
        @SerializedName("count")
        public int count;
        @SerializedName("status")
        public int status;
        @SerializedName("title")
        public String title;
    }

    public class Data {
        @SerializedName("list")
        public List<NewModelOrderListItem> list;
        @SerializedName("new_user")
        public NewUser new_user;
        @SerializedName("order_status_list")
        public List<OrderStatusList> order_status_list;
        @SerializedName("p")
        public int p;
        @SerializedName("size")
        public int size;
        @SerializedName("total")
        public int total;
    }

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public Data data;
    @SerializedName("message")
    public String message;

}
