/*
 * Gson model for share content: a title, description, image and URL, each read from the JSON key
 * with the same name.
 */
package com.valnorix.higo.ui.main;

import com.google.gson.annotations.SerializedName;

public class HigoShareModel {

	@SerializedName("shareDesc")
	public String shareDesc;

	@SerializedName("shareImage")
	public String shareImage;

	@SerializedName("shareTitle")
	public String shareTitle;

	@SerializedName("shareUrl")
	public String shareUrl;

}
