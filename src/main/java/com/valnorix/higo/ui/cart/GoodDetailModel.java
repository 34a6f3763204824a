/*
 * Gson shape of the goods detail reply: a code, a message, and the goods item itself as data.
 */
package com.valnorix.higo.ui.cart;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;

/**
 * Reply of the goods detail request.
 */
public class GoodDetailModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public GoodsItemInfoModel data;
}
