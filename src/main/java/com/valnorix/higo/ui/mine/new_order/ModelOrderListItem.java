/*
 * Gson-mapped model of one order row: identifiers, creation time, payment data, counts and
 * amounts, the latest express message, thumbnail items, shop entries and a delivery address. It
 * holds public fields only and does no parsing or checking. Amounts and counts arrive as strings,
 * except shipping_fee, which is a double, and pay_timeout, which is a long.
 */
package com.valnorix.higo.ui.mine.new_order;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.account.AddressItemModel;

import java.util.List;

public class ModelOrderListItem {

    public class GoodImageItems {
        @SerializedName("approved")
        public int approved;
        @SerializedName("goods_id")
        public String goods_id;
        @SerializedName("image_thumbnail")
        public String image_thumbnail;
        @SerializedName("sku_id")
        public String sku_id;
    }

    /**
     * This differs from NewModelOrderListItem.OrderExpress, which holds a receiver address; here
     * the entry is only a message with its time.
     */
    public class OrderExpress {
        @SerializedName("msg")
        public String msg;
        @SerializedName("time")
        public String time;
    }

    @SerializedName("order_id")
    public String order_id;
    @SerializedName("order_ctime")
    public String order_ctime;
    @SerializedName("pay_id")
    public String pay_id;
    @SerializedName("show_type")
    public int show_type;
    @SerializedName("show_id")
    public String show_id;
    @SerializedName("status_desc")
    public String status_desc;
    @SerializedName("pay_timeout")
    public long pay_timeout;
    @SerializedName("reviewed")
    public int reviewed;
    @SerializedName("approved")
    public int approved;
    @SerializedName("total_amount")
    public String total_amount;
    @SerializedName("total_count")
    public String total_count;
    @SerializedName("shipping_fee")
    public double shipping_fee;
    @SerializedName("last_express_info")
    public OrderExpress last_express_info;
    /**
     * Each entry keeps the goods and sku ids next to the thumbnail path.
     */
    @SerializedName("items")
    public List<GoodImageItems> items;
    @SerializedName("showed")
    public int showed;
    @SerializedName("shop")
    public List<OrderShop> shop;
    @SerializedName("express")
    public AddressItemModel express;

}
