/*
 * Holds one SKU's quantity, remark and price as text, together with display fields such as image,
 * names, size, brand and city.
 */
package com.valnorix.higo.ui.cart.new_pay;

public class LocalSkuModel {

    public String sku_id;
    public int quantity;
    public String remark;
    public String price;

    public String main_image;
    public String goods_name;
    public String color_name;
    public String size_name;
    public String quality;
    public String quality_unit;
    public String brand_name;
    public String city_name;

}
