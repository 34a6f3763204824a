/*
 * Wraps a paged list reply. data holds the HiModel posts with total, size and page p, plus share
 * info, load_more_url and the tab and scheme strings.
 */
package com.valnorix.higo.ui.life_show.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.ShareInfoModel;

import java.util.List;

public class HiListModel 
{
	@SerializedName("data")
    public Data data;
	
	@SerializedName("code")
    public int code;
	
	@SerializedName("message")
    public int message;
	
	
	
	public class Data
	{
		@SerializedName("list")
		public List<HiModel> list;
		
		@SerializedName("total")
		public int total;
		
		@SerializedName("size")
		public int size;
		
		@SerializedName("p")
		public int p;
		
		/**
		 * The JSON key is "share" while the field is share_info; the annotation, not the field
		 * name, decides the key.
		 */
		@SerializedName("share")
	    public ShareInfoModel share_info;
		
		@SerializedName("load_more_url")
		public String load_more_url;
		
		@SerializedName("tab_title")
		public String tab_title;
		
		@SerializedName("scheme_url")
		public String scheme_url;
	}
}
