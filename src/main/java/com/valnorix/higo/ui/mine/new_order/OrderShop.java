/*
 * Gson-mapped shop or group record attached to an order; each field is filled from the JSON key
 * named in its annotation, and the empty constructor gives Gson a constructor to call before it
 * sets the fields.
 */
package com.valnorix.higo.ui.mine.new_order;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.cart.shopcart.model.ShoppingCartBean;

public class OrderShop {
    @SerializedName("group_name")
    public String group_name;

    @SerializedName("group_id")
    public String group_id;

    @SerializedName("b2c_flag")
    public int b2c_flag;

    @SerializedName("shop_id")
    public String shop_id;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("is_super_great")
    public int is_super_great;

    @SerializedName("is_franchise")
    public int is_franchise;

    @SerializedName("franchise_flag_image_info")
    public ShoppingCartBean.Data.FranchiesFlagImageInfo franchise_flag_image_info;

    public OrderShop() {
    }
}
