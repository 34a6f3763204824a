/*
 * Gson model of the channel-list reply: a status code, which the fragment treats as success when
 * 0, a message, and a data block holding the channel list and a total.
 */
package com.valnorix.higo.ui.buyerCircle.new_circle;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelDimensions {

    @SerializedName("message")
    public String message;

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("list")
        public List<Dimension> list;

        @SerializedName("total")
        public int total;
    }
    /**
     * One channel; its channel_name becomes the tab title.
     */
    public class Dimension {
        @SerializedName("channel_name")
        public String channel_name;

        @SerializedName("show_max")
        public String show_max;

        @SerializedName("id")
        public String id;
    }
}
