/*
 * Gson mapping of the wish-list detail response read by ActivityXinYuanDanDetail: code 0 means
 * success, otherwise message is shown, and data carries the list header and one page of goods.
 */
package com.valnorix.higo.ui.mine.xinyuan;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;

import java.util.List;

public class XinYuanDanGoodListModel {

    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;
    @SerializedName("code")
    public int code;

    public static class Data {
        @SerializedName("detail")
        public DetailEntity detail;
        @SerializedName("list")
        public List<GoodsItemInfoModel> list;
        /**
         * Page number, page size and total count of the returned page; the activity passes total
         * to the waterfall view.
         */
        @SerializedName("p")
        public int p;
        @SerializedName("size")
        public int size;
        @SerializedName("total")
        public int total;
    }

    public static class DetailEntity {
        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;
        @SerializedName("account_id")
        public String accountId;
        @SerializedName("share_times")
        public String shareTimes;
        @SerializedName("type")
        public String type;
    }
}
