package com.valnorix.higo.ui.cart;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.GoodsDetail;

/**
 * One goods offered for quick buying: its detail and the tip shown when it cannot be bought.
 */
public class CartItem {
    @SerializedName("goods")
    public GoodsDetail goods;
    @SerializedName("tip")
    public String tip;
}
