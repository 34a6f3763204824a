/*
 * Gson model of a paged show-list response: a code plus a data block with the total, page size,
 * page number p, a load-more URL, the UserShowModel entries and share info.
 */
package com.valnorix.higo.ui.life_show.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.ShareInfoModel;

import java.util.List;

public class ShowListModel {
    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("total")
        public int total;
        @SerializedName("size")
        public int size;
        @SerializedName("p")
        public int p;
        @SerializedName("load_more_url")
        public String load_more_url;
        @SerializedName("list")
        public List<UserShowModel> list;
        /**
         * The Java name differs from the JSON key "share".
         */
        @SerializedName("share")
        public ShareInfoModel share_info;
    }
}
