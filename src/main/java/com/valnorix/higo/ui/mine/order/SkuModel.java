/*
 * Gson data model for one purchased SKU, mapped field by field from the JSON key in each
 * SerializedName. Most values, prices included, arrive as strings and callers format them.
 * shopping_quantity and is_approve are ints that stay 0 when their key is absent.
 */
package com.valnorix.higo.ui.mine.order;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.GoodsItemSkuModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.LinkedHashMap;
import java.util.List;

public class SkuModel {

    @SerializedName(value = "id")
    public String id;
    @SerializedName(value = "goods_id")
    public String goods_id;
    @SerializedName(value = "sku_id")
    public String sku_id;
    @SerializedName(value = "goods_name")
    public String goods_name;
    @SerializedName(value = "goods_desc")
    public String goods_desc;
    @SerializedName(value = "color_name")
    public String color_name;
    @SerializedName(value = "category_name")
    public String category_name;
    @SerializedName(value = "brand_name")
    public String brand_name;
    @SerializedName(value = "size_name")
    public String size_name;
    @SerializedName(value = "material_name")
    public String material_name;
    /**
     * OrderItemView adds these up to get the order's item count.
     */
    @SerializedName(value = "shopping_quantity")
    public int shopping_quantity;
    @SerializedName(value = "sku_list_price")
    public String sku_list_price;
    @SerializedName(value = "sku_list_price_cny")
    public String sku_list_price_cny;
    @SerializedName(value = "sku_final_price")
    public String sku_final_price;
    /**
     * OrderSkuView shows this after StringUtil.transformPrice, with a yuan sign in front.
     */
    @SerializedName(value = "sku_final_price_cny")
    public String sku_final_price_cny;
    @SerializedName(value = "currency_unit")
    public String currency_unit;
    @SerializedName(value = "quality")
    public String quality;
    @SerializedName(value = "quality_unit")
    public String quality_unit;
    /**
     * Gson builds the declared LinkedHashMap, so each map keeps the order of its JSON keys.
     */
    @SerializedName(value = "sku_props_str")
    public List<LinkedHashMap<String, String>> sku_props_str;
    @SerializedName(value = "goods_icons")
    public List<String> goods_icons;
    @SerializedName(value = "shop_remark")
    public String shop_remark;
    @SerializedName(value = "images")
    public List<ImageInfoModel> images;
    @SerializedName(value = "sku_props_list")
    public List<GoodsItemSkuModel.SkuProps> sku_props_list;
    /**
     * OrderSkuView reads image_middle from this without a null check.
     */
    @SerializedName(value = "main_image")
    public ImageInfoModel main_image;
    @SerializedName(value = "return_able")
    public String return_able;
    @SerializedName(value = "return_url")
    public String return_url;
    @SerializedName(value = "returned")
    public String returned;
    @SerializedName(value = "return_limited")
    public String return_limited;
    @SerializedName(value = "return_str")
    public String return_str;
    @SerializedName(value = "order_type")
    public String order_type;
    @SerializedName(value = "price_desc")
    public String price_desc;
    @SerializedName(value = "remark")
    public String remark;
    /**
     * A value of 1 means approved: OrderSkuView shows its badge, and OrderItemView treats the
     * order as fully approved only when every SKU has 1.
     */
    @SerializedName(value = "is_approve")
    public int is_approve;
}
