/*
 * Holds one tag parsed by Gson from the JSON keys url, name and is_hot.
 */
package com.valnorix.higo.ui.home;

import com.google.gson.annotations.SerializedName;

public class ModelGoodTag {

	@SerializedName("url")
	public String url;
	@SerializedName("name")
	public String name;
	@SerializedName("is_hot")
	public int is_hot;
}
