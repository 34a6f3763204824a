package com.valnorix.higo.background.model.cart;

import com.google.gson.annotations.SerializedName;

/**
 * A goods SKU put in the cart on the phone and paid in a deal: what it is, its price text and
 * the factor that turns it into yuan, the shop's shipping fee and the quantity.
 */
public class PayDealsSku {

    @SerializedName("sku_id")
    public String skuId;

    @SerializedName("goods_id")
    public String goodsId;

    @SerializedName("shop_id")
    public String shopId;

    @SerializedName("title")
    public String title;

    @SerializedName("spec")
    public String spec;

    @SerializedName("tag")
    public String tag;

    @SerializedName("brand")
    public String brand;

    /** price text, read by PayConfig.parsePrices */
    @SerializedName("price")
    public String price;

    @SerializedName("currency_symbol")
    public String currencySymbol;

    @SerializedName("seller_name")
    public String sellerName;

    @SerializedName("country")
    public String country;

    @SerializedName("remark")
    public String remark;

    /** price factor to yuan */
    @SerializedName("rate")
    public double rate;

    /**
     * The shop's fee, 0 when missing.
     */
    @SerializedName("shipping_fee")
    public double shippingFee;

    @SerializedName("quantity")
    public int quantity;

    /**
     * Null when the answer has no image object.
     */
    @SerializedName("image")
    public Image image;

    /**
     * Takes any value, because no range is checked here.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public static class Image {
        @SerializedName("url")
        public String url;
    }
}
