/*
 * Gson-mapped shop search response. Data wraps an sid and a ShopSearchInfo with three sections:
 * suggested shops, other shops and albums. Each section holds a total plus a list of
 * CommonMessageModel items.
 */
package com.valnorix.higo.ui.search.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.main.common.CommonMessageModel;

import java.util.List;

public class SearchShopResultsModel {

	public static class Data {

		/**
		 * Null if the key is absent, so check it before reading the sections.
		 */
		@SerializedName("shopSearchInfo")
		public ShopSearchInfo shopSearchInfo;

		@SerializedName("sid")
		public String sid;
	}

	public class ShopSearchInfo {
		@SerializedName("suggest")
		public ShopSuggest suggest;

		@SerializedName("other")
		public ShopOther other;

		@SerializedName("album")
		public SearchAlbum album;
	}

	public class SearchAlbum {
		@SerializedName("total")
		public int total;

		@SerializedName("list")
		public List<CommonMessageModel.Album> list;
	}

	/**
	 * ShopSuggest and ShopOther have the same shape and differ only in which JSON key fills them.
	 */
	public class ShopSuggest {
		@SerializedName("total")
		public int total;

		@SerializedName("list")
		public List<CommonMessageModel.Shop> list;
	}

	public class ShopOther {

		@SerializedName("total")
		public int total;

		@SerializedName("list")
		public List<CommonMessageModel.Shop> list;
	}

	@SerializedName("code")
	public int code;

	@SerializedName("message")
	public String message;

	@SerializedName("data")
	public Data data;
}
