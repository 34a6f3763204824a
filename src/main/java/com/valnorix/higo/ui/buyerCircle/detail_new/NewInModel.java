/*
 * Gson envelope for a newly stocked goods response: a status code and message around a data block.
 * The paging fields p and size are ints, while total is a String that callers must parse. The data
 * block also carries share info, group info, the board name and the goods list.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;

import java.util.List;

/**
 * 最新入库
 */
public class NewInModel {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public DataEntity data;

    public static class DataEntity {
        @SerializedName("p")
        public int p;
        @SerializedName("size")
        public int size;
        @SerializedName("total")
        public String total;

        @SerializedName("share")
        public ShareInfoModel share;

        @SerializedName("group_info")
        public BoardListModel.GroupInfo groupInfo;
        @SerializedName("board_name")
        public String boardName;

        @SerializedName("goods_list")
        public List<GoodsItemInfoModel> goodsList;
    }

}
