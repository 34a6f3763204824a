package com.valnorix.higo.ui.cart;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;

/**
 * Reply of the goods recommendation request shown under a goods page.
 */
public class RecommendGoodsModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    /**
     * The recommendation block type nested in GoodsItemInfoModel; null when the reply lacks data.
     */
    @SerializedName("data")
    public GoodsItemInfoModel.GoodsRecommendModel data;
}
