/*
 * Gson model for one channel. It carries a numeric id, string group ids, header, name,
 * description, tags, status, member count, timestamps, account and location fields and a shop id.
 * It also has franchise fields and a flag image info typed with the shopping-cart model's
 * FranchiesFlagImageInfo. Apart from id, the ids come in as strings, and so do the member count
 * and the two time fields.
 */
package com.valnorix.higo.ui.buyerCircle;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.cart.shopcart.model.ShoppingCartBean;

public class ChannelModel{
    @SerializedName("id")
    public int id;
    @SerializedName("group_id")
    public String group_id;
    @SerializedName("im_group_id")
    public String im_group_id;
    @SerializedName("group_header")
    public String group_header;
    @SerializedName("group_name")
    public String group_name;
    @SerializedName("group_desc")
    public String group_desc;
    @SerializedName("group_tags")
    public String group_tags;
    @SerializedName("group_status")
    public String group_status;
    /**
     * The JSON key members_count is read into the field people_num.
     */
    @SerializedName("members_count")
    public String people_num;
    @SerializedName("is_super_great")
    public int is_super_great;
    @SerializedName("ctime")
    public String ctime;
    @SerializedName("mtime")
    public String mtime;
    @SerializedName("account_id")
    public String account_id;

    @SerializedName("country")
    public String country;
    @SerializedName("city")
    public String city;
    @SerializedName("shop_id")
    public String shop_id;

    @SerializedName("is_franchise")
    public int is_franchise;
    @SerializedName("franchise_shop_name")
    public String franchise_shop_name;
    @SerializedName("franchise_name_full")
    public String franchise_name_full;
    @SerializedName("store_name")
    public String store_name;
    /**
     * This reuses the shopping-cart model's flag image type, so any change there changes how this
     * field is parsed.
     */
    @SerializedName("franchise_flag_image_info")
    public ShoppingCartBean.Data.FranchiesFlagImageInfo franchise_flag_image_info;
}
