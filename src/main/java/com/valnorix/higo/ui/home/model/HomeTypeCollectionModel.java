/*
 * Gson mapping of a home-page collections response: a result code plus a data block with paging
 * numbers (p, size, total), a list of categories and a list of ListModel collection entries.
 */
package com.valnorix.higo.ui.home.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeTypeCollectionModel
{
	@SerializedName("code")
	public int code;	
	@SerializedName("data")
	public Data data;
	
	/**
	 * Holds the page numbers returned with the response together with the two lists that make up
	 * the page content.
	 */
	public class Data
	{
		@SerializedName("p")
		public int p;
		@SerializedName("size")
		public int size;
		@SerializedName("total")
		public int total;
		
		@SerializedName("categories")
		public List<CategoriesModel> categories;
		public class CategoriesModel
		{
			@SerializedName("category_id")
			public String category_id;
			@SerializedName("name")
			public String name;
			@SerializedName("en_name")
			public String en_name;
			@SerializedName("like_count")
			public String like_count;
			@SerializedName("url")
			public String url;
			@SerializedName("is_bold")
			public int is_bold;
			@SerializedName("is_hot")
			public int is_hot;
			@SerializedName("color")
			public String color;
		}
		
		
		@SerializedName("list")
		public List<ListModel> list;
		
		
	}
}
