/*
 * Gson model for one payment channel: its method and bank codes, its image and its display name.
 */
package com.valnorix.higo.ui.cart.new_pay;

import com.google.gson.annotations.SerializedName;

public class PayChannel {

    @SerializedName("pmCode")

    public String pmCode;
    @SerializedName("bankCode")

    public String bankCode;
    @SerializedName("img")

    public String img;
    @SerializedName("name")
    public String name;
}
