/*
 * Models a seller list response: a status code and a Data block holding SellerItem entries plus a
 * MoreModel describing a view-more link. Data, SellerItem and MoreModel are inner rather than
 * static nested classes. Plain Java code can therefore only create them through an enclosing
 * SellerModel instance.
 */
package com.valnorix.higo.im.model.group;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.cart.shopcart.model.ShoppingCartBean;

import java.util.List;

public class SellerModel {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("list")
        public List<SellerItem> list;

        @SerializedName("more")
        public MoreModel more;
    }

    public class SellerItem {

        @SerializedName("group_id")
        public String group_id;
        @SerializedName("group_header")
        public String group_header;
        @SerializedName("country")
        public String country;
        /**
         * is_franchise is an int, so a missing key reads as 0.
         */
        @SerializedName("is_franchise")
        public int is_franchise;

        @SerializedName("sale_text")
        public String sale_text;

        @SerializedName("city")
        public String city;

        @SerializedName("group_name")
        public String group_name;
        @SerializedName("members_count")
        public String members_count;

        @SerializedName("url")
        public String url; // HIGO落地页地址

        @SerializedName("franchise_shop_name")
        public String franchise_shop_name; //加盟店店名

        @SerializedName("franchise_name_full")
        public String franchise_name_full; //全名

        /**
         * The flag info is read as a structured ShoppingCartBean.Data.FranchiesFlagImageInfo
         * object, whereas GroupInfoModel maps the same key to a plain String.
         */
        @SerializedName("franchise_flag_image_info")
        public ShoppingCartBean.Data.FranchiesFlagImageInfo franchise_flag_image_info; // 加盟店标记

    }
    public class MoreModel {
        @SerializedName("count")
        public String count; //列表总数
        @SerializedName("text")
        public String text; //查看更多文本
        @SerializedName("url")
        public String url; //查看更多链接
    }
}
