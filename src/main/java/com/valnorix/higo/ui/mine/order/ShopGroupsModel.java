/*
 * Gson model for one shop group of an order: its SKU list and that group's express info.
 */
package com.valnorix.higo.ui.mine.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopGroupsModel {

    @SerializedName(value = "skus")
    public List<SkuModel> skus;
    @SerializedName(value = "express_info")
    public OrderExpressInfo express_info;
}
