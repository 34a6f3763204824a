/*
 * The Gson shape of one home-feed entry, with separate slots for goods, event and banner info.
 */
package com.valnorix.higo.ui.home;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.home.home_choice.HomePageBannerModel;
import com.valnorix.higo.ui.home.home_choice.HomePageEventModel;

public class HomePageRecommendsItemModel {
	    @SerializedName("item_type")
	    public int item_type;
	    @SerializedName("type")
	    public String type;
		@SerializedName("goods_info")
		public HomePageGoodItemModel goods_info;
		@SerializedName("event_info")
	    public HomePageEventModel event_info;
		@SerializedName("event_id")
	    public String event_id;
		@SerializedName("banner_info")
	    public HomePageBannerModel banner_info;
		
		
		
		/**
		 * Has no SerializedName, so Gson matches it by the field name "page".
		 */
		public int page;// 所在页数
}
