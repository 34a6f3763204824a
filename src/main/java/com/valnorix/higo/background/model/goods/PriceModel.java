/*
 * Gson target for a goods price block. The name, list price, final price and currency unit arrive
 * as strings and are kept as text, so no arithmetic is done on them here.
 */
package com.valnorix.higo.background.model.goods;

import com.google.gson.annotations.SerializedName;

public class PriceModel {

//    "goods_display_list_price_cny": "110.(8末尾是8吧) "
//            , 原价
//
//        "goods_display_currency_unit_cny": "\u00a5", 货币符号
//
//            "goods_display_currency_unit_cny_symbol": "CNY",
//
//            "goods_display_final_price_cny": "70.00（）"  （销售价）
    @SerializedName("goods_name")
    public String goods_name;

    @SerializedName("goods_display_list_price_cny")
    public String goods_display_list_price_cny;

    @SerializedName("goods_display_currency_unit_cny")
    public String goods_display_currency_unit_cny;

    @SerializedName("goods_display_currency_unit_cny_symbol")
    public String goods_display_currency_unit_cny_symbol;

    @SerializedName("goods_display_final_price_cny")
    public String goods_display_final_price_cny;

    @SerializedName("selling_port")
    public String selling_port;

    /**
     * sale is the only numeric field and stays 0.0 when the key is absent.
     */
    @SerializedName("sale")
    public double sale;

}
