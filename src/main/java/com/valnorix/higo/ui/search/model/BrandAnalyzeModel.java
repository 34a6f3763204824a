/*
 * Gson-mapped response envelope with a code and a message beside a data block that pairs an sid
 * with a single Brand record.
 */
package com.valnorix.higo.ui.search.model;

import com.google.gson.annotations.SerializedName;

public class BrandAnalyzeModel {

	public static class Data {
		@SerializedName("sid")
		public String sid;

		@SerializedName("brand")
		public Brand brand;

	}

	public class Brand {
		@SerializedName("brandName")
		public String brandName;

		@SerializedName("brandId")
		public String brandId;

		@SerializedName("brandHeader")
		public String brandHeader;

		/**
		 * Stored as an int rather than a boolean; an absent key leaves it 0.
		 */
		@SerializedName("isWish")
		public int isWish;

		@SerializedName("daysSales")
		public int daysSales;

		@SerializedName("favoriteNum")
		public int favoriteNum;
	}

	@SerializedName("code")
	public int code;

	@SerializedName("message")
	public String message;

	@SerializedName("data")
	public Data data;
}
