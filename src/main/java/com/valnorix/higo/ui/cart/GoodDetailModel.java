package com.valnorix.higo.ui.cart;

import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;

/**
 * Reply of the goods detail request.
 */
public class GoodDetailModel {
    public int code;
    public String message;
    public GoodsItemInfoModel data;
}
