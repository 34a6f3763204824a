/*
 * Gson mapping for a goods recommendation response, made of a status code and a data block that
 * holds a list of LikeList items plus a separate total. Each item carries display text, a main
 * ImageModel and its own mark fields. Its goods_mark field uses the GoodsMark type from
 * CommonMessageModel, not the GoodsMark class declared in this file. Each @SerializedName fixes
 * the JSON key, so Java fields can be renamed without changing the wire format.
 */
package com.valnorix.higo.ui.mine.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.main.common.CommonMessageModel;

import java.util.List;

public class GuessYouLikeModel {
	@SerializedName("code")
	public int code;
	@SerializedName("data")
	public Data data;
	
	public  class Data{
		@SerializedName("list")
		public List<LikeList> list;
		/**
		 * The server reports total on its own, so it need not equal list.size().
		 */
		@SerializedName("total")
		public int total;
	}
	
	public  class LikeList{
		@SerializedName("hearts_number")
		public int hearts_number;
		@SerializedName("goods_id")
		public String goods_id;
		@SerializedName("goods_name")
		public String goods_name;
		@SerializedName("goods_repertory")
		public int goods_repertory;
		/**
		 * Flags and counts here are plain ints; a key missing from the JSON leaves the Java
		 * default of 0.
		 */
		@SerializedName("pro")
		public int pro;
		/**
		 * The type comes from CommonMessageModel; changing the GoodsMark class below does not
		 * affect how this field is parsed.
		 */
		@SerializedName("goods_mark")
		public CommonMessageModel.GoodsMark goods_mark;
		@SerializedName("goods_sales")
		public int goods_sales;
		@SerializedName("mark_width")
		public int mark_width;
		@SerializedName("mark_height")
		public int mark_height;
		@SerializedName("mark_url")
		public String mark_url;
		@SerializedName("main_image")
		public ImageModel main_image;
		/**
		 * Prices arrive as strings ready to display, so this model does no number formatting or
		 * arithmetic on them.
		 */
		@SerializedName("goods_display_final_price")
		public String goods_display_final_price;
		@SerializedName("label")
		public List<String> label;
		@SerializedName("goods_display_list_price_cny")
		public String goods_display_list_price_cny;
		@SerializedName("brand_name")
		public String brand_name;
		@SerializedName("spotUrl")
		public String spotUrl;    //点位跳转url
		@SerializedName("available_coupon_text")
		public String available_coupon_text;
		/**
		 * A missing promo_flag key reads as false.
		 */
		@SerializedName("promo_flag")
		public boolean promo_flag;
	}
	
	public  class GoodsMark{
		@SerializedName("url")
		public String url;
		@SerializedName("location_type")
		public int location_type;
		@SerializedName("padding_h")
		public int padding_h;
		@SerializedName("padding_v")
		public int padding_v;
		@SerializedName("width")
		public int width;
		@SerializedName("height")
		public int height;
	}
	
	public  class ImageModel{
		@SerializedName("image_width")
		public int image_width;
		@SerializedName("image_height")
		public int image_height;
		@SerializedName("image_poster")
		public String image_poster;
		@SerializedName("image_original")
		public String image_original;
		@SerializedName("image_middle")
		public String image_middle;
		@SerializedName("image_thumbnail")
		public String image_thumbnail;
	}
	
}
