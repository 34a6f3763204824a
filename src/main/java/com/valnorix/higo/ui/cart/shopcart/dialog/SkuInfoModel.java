/*
 * Plain holder with public position, suShu and content fields.
 */
package com.valnorix.higo.ui.cart.shopcart.dialog;

public class SkuInfoModel {
    public int position;
    public int suShu;
    public String content;
}
