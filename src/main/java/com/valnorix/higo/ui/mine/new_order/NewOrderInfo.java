package com.valnorix.higo.ui.mine.new_order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An order of the new order list as a chat is opened from it: id, status, goods count, total
 * price and its goods (the chat shows the first goods' image).
 */
public class NewOrderInfo {
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("status")
    public String status;
    /**
     * Count and price are strings as sent, so any arithmetic on them needs parsing first.
     */
    @SerializedName("goods_count")
    public String goodsCount;
    @SerializedName("total_price")
    public String totalPrice;
    /**
     * Null when the reply has no goods_list; check that it is non-empty before taking the first
     * goods' image.
     */
    @SerializedName("goods_list")
    public List<Goods> goodsList;

    public static class Goods {
        @SerializedName("goods_id")
        public String goodsId;
        @SerializedName("image_url")
        public String imageUrl;
    }
}
