package com.valnorix.higo.ui.cart;

import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;

/**
 * Reply of the goods recommendation request shown under a goods page.
 */
public class RecommendGoodsModel {
    public int code;
    public String message;
    public GoodsItemInfoModel.GoodsRecommendModel data;
}
