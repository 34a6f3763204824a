/*
 * Gson-mapped filter search response. Data holds an sid and a list of named groups, and each group
 * holds name and value items.
 */
package com.valnorix.higo.ui.search.model;

import com.google.gson.annotations.SerializedName;

public class SearchFilterResultModel {
	public static class Data {
		@SerializedName("list")
		public java.util.List<SearchFilterResultModel.Data.List> list;

		/**
		 * Because this class is named List, it shadows java.util.List inside Data, which is why
		 * the list fields spell out java.util.List.
		 */
		public static class List {
			@SerializedName("name")
			public String name;

			@SerializedName("items")
			public java.util.List<SearchFilterResultModel.Data.List.Items> items;

			public static class Items {
				@SerializedName("name")
				public String name;

				@SerializedName("value")
				public String value;
			}
		}

		@SerializedName("sid")
		public String sid;
	}

	@SerializedName("code")
	public int code;

	@SerializedName("message")
	public String message;

	@SerializedName("data")
	public SearchFilterResultModel.Data data;
}
