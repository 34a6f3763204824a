/*
 * Holds a titled block of support items, each with an icon, title and description.
 * GoodsItemInfoModel keeps one as goodsSupportItemsOnce and reuses the item type for its own
 * top-level list.
 */
package com.valnorix.higo.background.model.goods;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsSupportItemsOnce {

    @SerializedName("title")
    public String title;
    @SerializedName("goods_support_items")
    public List<GoodsSupportItemsModel> goodsSupportItems;

    public static class GoodsSupportItemsModel {
        @SerializedName("icon")
        public String icon;
        @SerializedName("title")
        public String title;
        @SerializedName("description")
        public String description;
    }
}
