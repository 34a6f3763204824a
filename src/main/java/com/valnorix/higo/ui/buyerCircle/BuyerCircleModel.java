/*
 * Gson model for the buyer circle response: a code and a message plus a data block with banners
 * and a list of groups. Each group holds a dimension id, a dimension name and its channels as
 * ChannelModel entries.
 */
package com.valnorix.higo.ui.buyerCircle;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BuyerCircleModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public class Data{
        @SerializedName("banners")
        public List<CircleBannerModel> banners;
        @SerializedName("list")
        public List<BuyerCircleGroupModel> list;
    }

    public class BuyerCircleGroupModel{
        @SerializedName("dimension_id")
        public long dimension_id;
        @SerializedName("dimension_name")//消费圈的名称
        public String dimension_name;
        /**
         * The JSON key channels is read into the field named items.
         */
        @SerializedName("channels")
        public List<ChannelModel> items;
    }
}
