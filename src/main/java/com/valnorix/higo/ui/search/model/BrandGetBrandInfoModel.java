/*
 * Gson-mapped response for one brand's details. Code and message wrap a Data block that holds a
 * logo, counts, names, a list of new goods and one news entry. The goods and news records each
 * nest ImageInfoModel images. Field names match the snake_case JSON keys directly.
 */
package com.valnorix.higo.ui.search.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

public class BrandGetBrandInfoModel {

	public static class Data {
		@SerializedName("brand_logo")
		public String brand_logo;

		/**
		 * Counts arrive as strings rather than numbers, so callers must parse them before doing
		 * arithmetic.
		 */
		@SerializedName("sales_count")
		public String sales_count;

		@SerializedName("follower_count")
		public String follower_count;

		@SerializedName("favourite_count")
		public String favourite_count;

		/**
		 * Unlike the counts, follower_status is an int; a missing key reads as 0.
		 */
		@SerializedName("follower_status")
		public int follower_status;

		@SerializedName("brand_name_cn")
		public String brand_name_cn;

		@SerializedName("brand_name_en")
		public String brand_name_en;

		/**
		 * Null when the key is absent, so check it before iterating.
		 */
		@SerializedName("new_goods_list")
		public List<NewGoodsInfoModel> new_goods_list;

		@SerializedName("news_info")
		public NewsInfo news_info;

	}

	public class NewsInfo {
		@SerializedName("news_desc")
		public String news_desc;

		@SerializedName("news_title")
		public String news_title;

		@SerializedName("news_img")
		public ImageInfoModel news_img;

		@SerializedName("news_glk")
		public String news_glk;
	}

	public class NewGoodsInfoModel {
		@SerializedName("goods_id")
		public String goods_id;

		@SerializedName("url")
		public String url;

		@SerializedName("goods_name")
		public String goods_name;

		@SerializedName("goods_name_prefix")
		public String goods_name_prefix;

		@SerializedName("goods_mark")
		public String goods_mark;

		/**
		 * Price is kept as a string, exactly as sent.
		 */
		@SerializedName("goods_price")
		public String goods_price;

		@SerializedName("goods_img")
		public ImageInfoModel goods_img;

		@SerializedName("mark_img")
		public ImageInfoModel mark_img;
	}

	@SerializedName("code")
	public int code;

	@SerializedName("message")
	public String message;

	@SerializedName("data")
	public Data data;
}
