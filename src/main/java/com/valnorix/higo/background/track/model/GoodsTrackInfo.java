/*
 * Gson fields for the goods of a tracked event, serialized under snake_case names; price stays a
 * string, as sent.
 */
package com.valnorix.higo.background.track.model;

import com.google.gson.annotations.SerializedName;

/**
 * The goods a tracked event is about.
 */
public class GoodsTrackInfo {

    @SerializedName("goods_id")
    public String goodsId;

    @SerializedName("goods_name")
    public String goodsName;

    @SerializedName("brand_name")
    public String brandName;

    @SerializedName("price")
    public String price;

    @SerializedName("currency")
    public String currency;
}
