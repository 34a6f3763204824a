/*
 * Groups one shop's selected SKUs with its express options, fee info and chosen transport id. Both
 * lists start empty rather than null.
 */
package com.valnorix.higo.ui.cart.new_pay;

import com.valnorix.higo.ui.cart.new_cart.CartSelectSkuModel;

import java.util.ArrayList;
import java.util.List;

public class CartShopModel {
    public String shop_id;

    public List<OrderCreateShopExpressModel> express_info = new ArrayList<>();
    public List<CartSelectSkuModel> skus = new ArrayList<>();
    public OrderCreateModel.Data.OrderCreateFeeInfo feeInfo;

    public String trans_id;
}
