package com.valnorix.higo.ui.cart.shopcart.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.GoodsItemSkuModel;

import java.util.List;

/**
 * Reply of goods/get_all_sku: every SKU of a goods, for the SKU picker.
 */
public class GoodsSkuModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * The key is camel case, unlike the others, and Gson matches it exactly.
         */
        @SerializedName("goodsSku")
        public List<GoodsItemSkuModel> goodsSku;
        /**
         * Null when the reply has none.
         */
        @SerializedName("price_tags_list")
        public List<String> price_tags_list;
        /** the goods' HIGO price that the SKU picker shows */
        @SerializedName("higo_price_value")
        public String higo_price_value;
    }
}
