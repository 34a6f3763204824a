/*
 * Gson model for one second-level category in the category tree response, holding its id, display
 * name, images and parent id p_id.
 */
package com.valnorix.higo.ui.home.home_search.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

public class CategoryChildModel {
	
	@SerializedName("id")
	public String id;
	
	@SerializedName("name")
	public String name;
	
	@SerializedName("images")
	public ImageInfoModel images;
	
	@SerializedName("p_id")
	public String p_id;
	
}
