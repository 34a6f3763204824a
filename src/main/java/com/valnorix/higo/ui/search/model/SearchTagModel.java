/*
 * Gson-mapped search tag list in which each tag pairs a name with name and value search
 * parameters; ShoppingGuideModel reuses SearchParams.
 */
package com.valnorix.higo.ui.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchTagModel {
	public class SearchParams {
		@SerializedName("name")
		public String name;

		@SerializedName("value")
		public String value;
	}

	public class SearchTag {
		@SerializedName("search_params")
		public List<SearchParams> search_params;

		@SerializedName("name")
		public String name;
	}

	public class Data {
		@SerializedName("list")
		public List<SearchTag> list;
	}

	@SerializedName("code")
	public int code;

	/**
	 * Unlike the other responses, this one has no message field, so Gson ignores a message key.
	 */
	@SerializedName("data")
	public Data data;
}
