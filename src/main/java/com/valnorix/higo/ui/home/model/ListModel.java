/*
 * Gson mapping of one collection entry: its title and description, a cover image, a preview list
 * of goods, links and a more-goods summary. Image widths and heights, like_count-style values and
 * prices are mapped as Strings, so callers must parse them before doing arithmetic. Only
 * promo_flag (boolean) and goods_repertory (int) are typed.
 */
package com.valnorix.higo.ui.home.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListModel
{				
		@SerializedName("collection_id")
		public String collection_id;
		@SerializedName("title")
		public String title;
		@SerializedName("description")
		public String description;
		
		@SerializedName("cover_image")
		public CoverImage cover_image;
		public class CoverImage
		{
			@SerializedName("image_middle")//中图
			public String image_middle;
			
			@SerializedName("image_width")
			public String image_width;
			@SerializedName("image_height")
			public String image_height;
		}
		
		@SerializedName("goods")
		public List<GoodsModel> goods;
		/**
		 * One goods preview inside the collection, with its own poster image and display texts
		 * such as characteristic and sales_text.
		 */
		public class GoodsModel
		{
			@SerializedName("goods_id")
			public String goods_id;
			@SerializedName("goods_name")
			public String goods_name;
			@SerializedName("goods_price")
			public String goods_price;
			@SerializedName("main_image")
			public MainImage main_image;//商品主图
			public class MainImage
			{
				@SerializedName("image_poster")
				public String image_poster;
				
				@SerializedName("image_width")
				public String image_width;
				@SerializedName("image_height")
				public String image_height;
			}
			
			@SerializedName("characteristic")
			public String characteristic;
			@SerializedName("sales_text")
			public String sales_text;
			
			@SerializedName("promo_flag")
			public boolean promo_flag;
			@SerializedName("goods_repertory")
			public int goods_repertory;
			@SerializedName("brand_name")
			public String brand_name;
			
		}
		
		
		@SerializedName("url")
		public String url;
		@SerializedName("mark_url")
		public String mark_url;
		@SerializedName("goods_count_text")
		public String goods_count_text;
		/**
		 * Text for the entry that leads to the rest of the collection's goods.
		 */
		@SerializedName("more_goods")
		public MoreGoods more_goods;
		public class MoreGoods
		{
			@SerializedName("more_text")
			public String more_text;
			@SerializedName("total_text")
			public String total_text;
		}
}
