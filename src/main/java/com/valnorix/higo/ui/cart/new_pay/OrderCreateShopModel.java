/*
 * One shop's block in the order creation reply: name, coupons, delivery options, goods groups,
 * fees and franchise marking. ViewOrderConfirmGroupView reads the name, header image and franchise
 * fields. ViewOrderConfirmShopFooter reads the coupon fields and fee_info.
 */
package com.valnorix.higo.ui.cart.new_pay;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.cart.shopcart.model.ShoppingCartBean;
import com.valnorix.higo.ui.mine.order.OrderExpressInfo;
import com.valnorix.higo.ui.mine.order.ShopGroupsModel;
import com.valnorix.higo.ui.mine.wallet.ModelMoneyPaper;

import java.util.List;

public class OrderCreateShopModel {

    @SerializedName("shop_id")
    public String shop_id;
    @SerializedName("shop_name")
    public String shop_name;
    @SerializedName("express_info")
    public List<OrderCreateShopExpressModel> express_info;
    @SerializedName("shop_coupon_info")
    public List<ModelMoneyPaper> shop_coupon_info;
    /**
     * The footer calls equals on this value and treats "-1" as "no coupon used".
     */
    @SerializedName("shop_coupon_id")
    public String shop_coupon_id;

    @SerializedName("groups")
    public List<ShopGroupsModel> groups;
    @SerializedName("fee_info")
    public OrderCreateShopFeeInfo fee_info;

    @SerializedName("group_header")
    public String group_header;

    @SerializedName("selectable_express")
    public OrderExpressInfo selectable_express;
    @SerializedName("city_name")
    public String city_name;

    /**
     * A value of 1 makes the group view load franchise_flag_image_info.path, so that object is
     * read whenever the flag is 1.
     */
    @SerializedName("is_franchise")
    public int is_franchise;
    @SerializedName("franchise_flag_image_info")
    public ShoppingCartBean.Data.FranchiesFlagImageInfo franchise_flag_image_info;

    /**
     * All shop amounts are strings. The footer displays payable_amount.
     */
    public class OrderCreateShopFeeInfo {
        @SerializedName("goods_amount")
        public String goods_amount;
        @SerializedName("shop_coupon_amount")
        public String shop_coupon_amount;
        @SerializedName("coupon_amount")
        public String coupon_amount;
        @SerializedName("payable_amount")
        public String payable_amount;
        @SerializedName("total_amount_unfreight")
        public String total_amount_unfreight;
        @SerializedName("tariff_amount")
        public String tariff_amount;
        @SerializedName("total_amount")
        public String total_amount;

    }
}
