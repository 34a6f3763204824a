package com.valnorix.higo.ui.cart.new_pay;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * One goods of a shop on the order confirm page: picture, name, brand, price, count, weight,
 * the buyer's remark and its SKU properties (one name to value map each).
 */
public class SkuData {
    @SerializedName("image_info")
    public ImageInfo imageInfo;
    @SerializedName("name")
    public String name;
    @SerializedName("brand")
    public String brand;
    @SerializedName("price")
    public String price;
    /**
     * A missing quantity reads as 0.
     */
    @SerializedName("quantity")
    public int quantity;
    @SerializedName("weight")
    public String weight;
    @SerializedName("unit")
    public String unit;
    @SerializedName("remark")
    public String remark;
    /**
     * Gson fills the declared LinkedHashMap in the order the keys came, so a property's names keep
     * the reply's order.
     */
    @SerializedName("properties")
    public List<LinkedHashMap<String, String>> properties;

    public static class ImageInfo {
        @SerializedName("url")
        public String url;
    }
}
