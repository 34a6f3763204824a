/*
 * Gson-mapped shape of the about-page reply: a numeric code plus a nested Data block of display
 * texts, whose license_image carries the image URL together with its height and width, all three
 * as strings, so any numeric use of the size needs parsing first.
 */
package com.valnorix.higo.ui.setting;

import com.google.gson.annotations.SerializedName;

public class AboutModel {
	@SerializedName("code") public int code;
	@SerializedName("data")public Data data;
	public class Data {
		@SerializedName("title") public String title;
		@SerializedName("desc") public String desc;
		@SerializedName("telephone") public String telephone;
		@SerializedName("hotline_title") public String hotline_title;
		@SerializedName("company") public String company;
		@SerializedName("copyright") public String copyright;
		@SerializedName("license") public String license;
		@SerializedName("license_image") public ImageInfo license_image;

	}
	public class ImageInfo {
		@SerializedName("image_height") public String image_height;
		@SerializedName("image_width") public String image_width;
		@SerializedName("image_url") public String image_url;

	}

}
