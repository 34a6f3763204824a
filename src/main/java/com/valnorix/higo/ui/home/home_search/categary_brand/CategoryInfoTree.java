/*
 * A flattened category entry: its name, image, own id and parent id, plus a flag that is true for
 * top-level categories and false for their children.
 */
package com.valnorix.higo.ui.home.home_search.categary_brand;

import com.valnorix.higo.background.model.goods.ImageInfoModel;

public class CategoryInfoTree {
	public ImageInfoModel imageInfoModel;
	public String name;
	public boolean isParent;
	public String id;
	public String pid;
	
	public CategoryInfoTree(String name, ImageInfoModel imageInfoModel, String id, String pid, boolean isParent) {
		this.name = name;
		this.imageInfoModel = imageInfoModel;
		this.id = id;
		this.pid = pid;
		this.isParent = isParent;
	}
	
}
