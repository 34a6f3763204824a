package com.valnorix.higo.ui.mine.order;

import com.google.gson.annotations.SerializedName;

/**
 * One line of an OrderInfo: how many of which goods.
 */
public class OrderItem {
    /**
     * Quantity of this goods in the order; Gson leaves it 0 if the reply has no such key.
     */
    @SerializedName("count")
    public int count;
    @SerializedName("goods")
    public Goods goods;

    public static class Goods {
        @SerializedName("goods_id")
        public String goodsId;
        @SerializedName("image_url")
        public String imageUrl;
    }
}
