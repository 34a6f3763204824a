/*
 * Gson-mapped owner record with avatar, nickname, certificate name and icon, and franchise flag
 * data.
 */
package com.valnorix.higo.background.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.cart.shopcart.model.ShoppingCartBean;

/**
 * 所有人信息
 */
public class Owner {

	@SerializedName("avatar")
	public String avatar;
	@SerializedName("nick_name")
	public String nick_name;
	@SerializedName("certificate_name")
	public String certificate_name;
	@SerializedName("certificate_icon")
	public String certificate_icon;
	/**
	 * This shares the shopping cart bean's nested image type, so its fields follow that class.
	 */
	@SerializedName("franchise_flag_image_info")
	public ShoppingCartBean.Data.FranchiesFlagImageInfo franchise_flag_image_info;
	/**
	 * Stays 0 when the key is missing, which reads the same as a non-franchise value.
	 */
	@SerializedName("is_franchise")
	public int is_franchise;
	
}
