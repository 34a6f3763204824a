/*
 * Gson mapping for one shop row in a ShopListModel page, with each field taken from the JSON key
 * of the same name and show_position holding a nested list of ShowBoardModel entries.
 */
package com.valnorix.higo.ui.mine.care_me.shop_me;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopModel {
    //  "type_style":"4",
    //  "is_higo":"1",
    //  "shop_coupon":"0",
    //  "buy_number":99,
    //  "week_number":0,
    //  "show_position":
    @SerializedName("group_header")
    public String group_header;

    @SerializedName("group_name")
    public String group_name;

    @SerializedName("group_id")
    public String group_id;

    @SerializedName("type_style")
    public String type_style;

    @SerializedName("shop_id")
    public String shop_id;

    /**
     * Declared int although the sample above shows a quoted value; Gson's reader parses a quoted
     * number into an int field, and a missing key leaves 0.
     */
    @SerializedName("is_higo")
    public int is_higo;

    @SerializedName("shop_coupon")
    public int shop_coupon;

    @SerializedName("buy_number")
    public int buy_number;

    @SerializedName("week_number")
    public int week_number;

    /**
     * Left null, not empty, when the key is absent from the response.
     */
    @SerializedName("show_position")
    public List<ShowBoardModel> show_position;
}
