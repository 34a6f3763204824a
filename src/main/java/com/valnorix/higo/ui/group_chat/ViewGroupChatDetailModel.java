/*
 * Maps the group chat detail reply, with code, message and a nested Data block, through Gson
 * @SerializedName fields. getJsonFromModel then copies ten of the Data fields into an org.json
 * JSONObject.
 */
package com.valnorix.higo.ui.group_chat;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewGroupChatDetailModel {

	public class Data{
		@SerializedName("id")
		public String id;
		@SerializedName("group_id")
		public String group_id;
		@SerializedName("shop_id")
		public String shop_id;
		@SerializedName("shop_logo")
		public String shop_logo;
		@SerializedName("group_name")
		public String group_name;
		@SerializedName("group_desc")
		public String group_desc;
		@SerializedName("group_header")
		public String group_header;
		@SerializedName("country")
		public String country;
		@SerializedName("city")
		public String city;
		@SerializedName("account_id")
		public String account_id;
		@SerializedName("certification_flag")
		public String certification_flag;
		@SerializedName("group_type")
		public String group_type;
		@SerializedName("group_tags")
		public String group_tags;
		/**
		 * group_status, approve_num and is_super_great are ints, so Gson gives them 0 when the key
		 * is missing. All the other fields are Strings and stay null when absent.
		 */
		@SerializedName("group_status")
		public int group_status;
		@SerializedName("shop_name")
		public String shop_name;
		@SerializedName("has_shop_coupon")
		public String has_shop_coupon;
		@SerializedName("official_express")
		public String official_express;
		@SerializedName("cash_fund")
		public String cash_fund;
		@SerializedName("cash_fund_desc")
		public String cash_fund_desc;
		@SerializedName("goods_nums")
		public String goods_nums;
		@SerializedName("approve_num")
		public int approve_num;
		@SerializedName("is_super_great")
		public int is_super_great;
		@SerializedName("local_time")
		public String local_time;
		@SerializedName("close_shop_reason_user")
		public String close_shop_reason_user;
	}

	@SerializedName("code")
	public int code;
	@SerializedName("message")
	public String message;
	@SerializedName("data")
	public Data data;

	/**
	 * Returns null when data is null. groupmodel itself must be non-null, or reading .data throws.
	 * Fields such as id, country, city and approve_num are not copied. With Android's JSONObject,
	 * putting a null value removes the key, so null fields are simply missing from the result.
	 */
	public static JSONObject getJsonFromModel(ViewGroupChatDetailModel groupmodel) {
		JSONObject json = null;
		if (groupmodel.data == null)
			return json;
		json = new JSONObject();
		try {
			json.put("group_id", groupmodel.data.group_id);
			json.put("account_id", groupmodel.data.account_id);
			json.put("shop_id", groupmodel.data.shop_id);
			json.put("shop_logo", groupmodel.data.shop_logo);
			json.put("group_name", groupmodel.data.group_name);
			json.put("group_desc", groupmodel.data.group_desc);
			json.put("group_tags", groupmodel.data.group_tags);
			json.put("group_header", groupmodel.data.group_header);
			json.put("shop_name", groupmodel.data.shop_name);
			json.put("goods_nums", groupmodel.data.goods_nums);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;

	}
}
