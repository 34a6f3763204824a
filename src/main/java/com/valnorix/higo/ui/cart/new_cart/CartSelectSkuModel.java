/*
 * Plain holder for one selected SKU's shop, id, price as text, count and remark.
 */
package com.valnorix.higo.ui.cart.new_cart;

public class CartSelectSkuModel {

    public String shop_id;
    public String sku_id;
    public String sku_final_price;
    public int select_count;
    public String remark;
}
