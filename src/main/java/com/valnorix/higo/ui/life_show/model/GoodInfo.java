/*
 * Gson fills one goods record from JSON: display prices and discount, stock, status, a main image
 * and the owning group's GroupInfo.
 */
package com.valnorix.higo.ui.life_show.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.im.model.ImageInfo;

public class GoodInfo 
{
	@SerializedName("goods_display_currency_unit_cny")
	public String goods_display_currency_unit_cny;
	
	@SerializedName("goods_display_currency_unit_cny_symbol")
	public String goods_display_currency_unit_cny_symbol;
	
	/**
	 * Prices, the discount and counts are kept as strings, so callers must parse them before doing
	 * arithmetic.
	 */
	@SerializedName("goods_display_list_price_cny")
	public String goods_display_list_price_cny;
	
	@SerializedName("goods_display_discount")
	public String goods_display_discount;
	
	@SerializedName("goods_desc")
	public String goods_desc;
	
	@SerializedName("goods_display_final_price_cny")
	public String goods_display_final_price_cny;
	
	@SerializedName("hearts_number")
	public String hearts_number;
	
	@SerializedName("goods_id")
	public String goods_id;
	
	@SerializedName("main_image")
	public ImageInfo main_image;
	
	@SerializedName("goods_name")
	public String goods_name;
	
	/**
	 * A nested object, parsed with the same GroupInfo mapping used by HiModel.group_info.
	 */
	@SerializedName("group_info")
	public GroupInfo group_info;
	
	@SerializedName("goods_repertory")
	public String goods_repertory;
	
	@SerializedName("pro")
	public String pro;
	
	@SerializedName("goods_status")
	public String goods_status;
}
