/*
 * Holds one approve-list row parsed by Gson: an approval flag, the bought goods item and an order
 * id.
 */
package com.valnorix.higo.ui.group_chat;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;

public class GoodApproveModel {
    @SerializedName("is_approve")
    public int is_approve;
    @SerializedName("goodinfo")
    public GoodsItemInfoModel goodinfo;
    @SerializedName("order_id")
    public String order_id;

}
