package com.valnorix.higo.ui.mine.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An order as a chat is opened from it: id, status, total price and its items (the chat builds an
 * order card from them).
 */
public class OrderInfo {
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("status")
    public String status;
    @SerializedName("total_price")
    public String totalPrice;
    /**
     * Null when the reply has no items, so check it before building the order card.
     */
    @SerializedName("items")
    public List<OrderItem> items;
}
