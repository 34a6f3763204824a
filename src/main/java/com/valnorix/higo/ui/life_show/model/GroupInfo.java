/*
 * Gson fills a group description from JSON. Every field is a String, including counts such as
 * members_count and approve_num and flags such as is_support_bonded, so callers parse or compare
 * text.
 */
package com.valnorix.higo.ui.life_show.model;

import com.google.gson.annotations.SerializedName;

public class GroupInfo 
{
	@SerializedName("city") 
	public String city;

	@SerializedName("group_goods")
	public String group_goods;

	@SerializedName("group_desc")
	public String group_desc;

	@SerializedName("group_id")
	public String group_id;
	
	@SerializedName("cash_fund")
	public String cash_fund;
	
	@SerializedName("group_header")
	public String group_header;
	
	/**
	 * Several fields have a _dec twin, such as certification_flag and certification_flag_dec. Each
	 * twin is its own JSON key and is not derived from the other.
	 */
	@SerializedName("certification_flag")
	public String certification_flag;
	
	@SerializedName("cash_fund_desc")
	public String cash_fund_desc;
	
	@SerializedName("group_type")
	public String group_type;
	
	@SerializedName("group_status")
	public String group_status;
	
	@SerializedName("group_name")
	public String group_name;
	
	@SerializedName("certification_flag_dec")
	public String certification_flag_dec;
	
	@SerializedName("members_count")
	public String members_count;
	
	@SerializedName("super_great_dec") 
	public String super_great_dec;

	@SerializedName("account_id")
	public String account_id;

	@SerializedName("group_tags")
	public String group_tags;
	
	@SerializedName("country")
	public String country;

	@SerializedName("official_express_dec") 
	public String official_express_dec;
	
	@SerializedName("approve_num_dec")
	public String approve_num_dec;
	
	@SerializedName("shop_id") 
	public String shop_id;
	
	@SerializedName("approve_num") 
	public String approve_num;
	
	/**
	 * id is a separate key from group_id and shop_id, and Gson sets each one only from its own
	 * key.
	 */
	@SerializedName("id") 
	public String id;
	
	@SerializedName("is_support_bonded") 
	public String is_support_bonded;
	
	@SerializedName("official_express") 
	public String official_express;
}
