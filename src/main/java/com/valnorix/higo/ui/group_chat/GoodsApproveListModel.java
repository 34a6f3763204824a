package com.valnorix.higo.ui.group_chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of goods the user bought, each with its approve state, to approve one of them.
 */
public class GoodsApproveListModel {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * Gson leaves total at 0 and list null when the reply omits them.
         */
        @SerializedName("total")
        public int total;
        @SerializedName("list")
        public List<GoodApproveModel> list;
    }
}
