/*
 * Gson fills one show entry: show_id and title, plus shop_id and goods_id, all as strings.
 */
package com.valnorix.higo.ui.life_show.model;

import com.google.gson.annotations.SerializedName;

public class ListShowModel 
{
	@SerializedName("show_id") 
	public String show_id;
	
	@SerializedName("title")
	public String title;
	
	@SerializedName("shop_id")
	public String shop_id;
	
	@SerializedName("goods_id")
	public String goods_id;
}
