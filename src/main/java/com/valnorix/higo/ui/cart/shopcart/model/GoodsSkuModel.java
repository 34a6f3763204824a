package com.valnorix.higo.ui.cart.shopcart.model;

import com.valnorix.higo.background.model.goods.GoodsItemSkuModel;

import java.util.List;

/**
 * Reply of goods/get_all_sku: every SKU of a goods, for the SKU picker.
 */
public class GoodsSkuModel {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public List<GoodsItemSkuModel> goodsSku;
    }
}
