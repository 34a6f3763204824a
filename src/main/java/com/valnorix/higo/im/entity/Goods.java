package com.valnorix.higo.im.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Goods shown in a goods card or banner message; stored as JSON in a message's ext_info.
 */
public class Goods {

    /**
     * Price and stock stay strings as they come in ext_info; parse them before any arithmetic.
     */
    @SerializedName("goodsId")
    public String goodsId;
    @SerializedName("name")
    public String name;
    @SerializedName("price")
    public String price;
    @SerializedName("goodsImage")
    public String goodsImage;
    @SerializedName("stock")
    public String stock;
    @SerializedName("description")
    public String description;
    @SerializedName("brand")
    public String brand;
}
