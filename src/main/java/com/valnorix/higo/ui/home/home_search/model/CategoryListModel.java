package com.valnorix.higo.ui.home.home_search.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the category tree: the top-level categories, each with its children.
 */
public class CategoryListModel {
	@SerializedName("code")
	public int code;
	@SerializedName("message")
	public String message;
	@SerializedName("data")
	public Data data;

	public static class Data {
		/**
		 * Each parent holds its own children, so this one list is the whole tree.
		 */
		@SerializedName("list")
		public List<CategoryParentModel> list;
	}
}
