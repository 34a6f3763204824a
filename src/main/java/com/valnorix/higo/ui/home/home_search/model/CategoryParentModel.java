/*
 * Gson model for a top-level category in the tree response, with id, name, images, p_id and an
 * optional children list. CategoryView places the children after the parent and accepts a null
 * list.
 */
package com.valnorix.higo.ui.home.home_search.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

public class CategoryParentModel {
	
	@SerializedName("id")
	public String id;
	
	@SerializedName("name")
	public String name;
	
	@SerializedName("images")
	public ImageInfoModel images;
	
	@SerializedName("children")
	public List<CategoryChildModel> children;
	
	@SerializedName("p_id")
	public String p_id;

}
