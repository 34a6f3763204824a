/*
 * Gson-mapped response for a category page. Data holds banner images with pixel sizes,
 * subcategories, naming and link fields, and an is_sortable flag stored as an int. Each nested
 * record carries its own url.
 */
package com.valnorix.higo.ui.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// category banner 数据
public class CategoryBannerModel {
	public static class Data {

		@SerializedName("banners")
		public List<Banners> banners;

		@SerializedName("sub_cate")
		public List<SubCate> sub_cate;

		@SerializedName("banner_id")
		public String banner_id;

		/**
		 * Kept as an int; an absent key reads as 0.
		 */
		@SerializedName("is_sortable")
		public int is_sortable;

		@SerializedName("en_name")
		public String en_name;

		@SerializedName("cat_name")
		public String cat_name;

		@SerializedName("category_id")
		public String category_id;

		@SerializedName("url")
		public String url;

	}

	public class SubCate {
		@SerializedName("name")
		public String name;

		@SerializedName("category_id")
		public String category_id;

		@SerializedName("en_name")
		public String en_name;

		@SerializedName("url")
		public String url;
	}

	public class Banners {
		/**
		 * Width and height are ints, so a caller can derive an aspect ratio: for example, 750 by
		 * 300 gives 2.5.
		 */
		@SerializedName("image_height")
		public int image_height;

		@SerializedName("image_width")
		public int image_width;

		@SerializedName("image_middle")
		public String image_middle;

		@SerializedName("url")
		public String url;
	}

	@SerializedName("code")
	public int code;

	@SerializedName("message")
	public String message;

	@SerializedName("data")
	public Data data;
}
