/*
 * One delivery option for a shop as sent by the server. is_check is an int flag, while prices and
 * dates stay strings; CartShopModel keeps a list of these.
 */
package com.valnorix.higo.ui.cart.new_pay;

import com.google.gson.annotations.SerializedName;

public class OrderCreateShopExpressModel {
    @SerializedName("icon_url")
    public String icon_url;
    @SerializedName("trans_title")
    public String trans_title;
    @SerializedName("trans_id")
    public String trans_id;
    @SerializedName("trans_price")
    public String trans_price;
    @SerializedName("is_check")
    public int is_check;
    @SerializedName("post_date")
    public String post_date;
    @SerializedName("arrive_date")
    public String arrive_date;

}
