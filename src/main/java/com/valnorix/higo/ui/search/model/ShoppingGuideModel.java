/*
 * Gson-mapped list of guide entries, each with a name, an image source and search parameters
 * reused from SearchTagModel.
 */
package com.valnorix.higo.ui.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShoppingGuideModel {
	public class Guide {
		@SerializedName("name")
		public String name;

		@SerializedName("image_src")
		public String imageSrc;

		/**
		 * The field name is capitalized, but the JSON key still comes from the annotation.
		 */
		@SerializedName("search_params")
		public List<SearchTagModel.SearchParams> SearchParams;
	}

	public class Data {
		@SerializedName("list")
		public List<Guide> list;
	}

	@SerializedName("code")
	public int code;

	@SerializedName("data")
	public Data data;
}
