package com.valnorix.higo.ui.cart.shopcart.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The SKUs of a goods in the cart: each SKU group lists its attributes in order, one map
 * (attribute name to value, e.g. {"颜色": "红"}) per attribute.
 */
public class CartSkuResponse {
    @SerializedName("code")
    public int code;
    /**
     * This SkuData is the nested class below, not the order page's SkuData.
     */
    @SerializedName("data")
    public SkuData data;

    public static class SkuData {
        @SerializedName("sku_groups")
        public List<SkuGroup> skuGroups;

        public static class SkuGroup {
            @SerializedName("sku_id")
            public String skuId;
            @SerializedName("attributes")
            public List<Map<String, String>> attributes;
        }
    }
}
