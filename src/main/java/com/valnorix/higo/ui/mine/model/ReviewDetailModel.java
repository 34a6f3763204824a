/*
 * Gson mapping for one review's detail: the reviewer's identity, keywords, score text, review text
 * and the list of reviewed goods, each with an ImageInfoModel.
 */
package com.valnorix.higo.ui.mine.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

public class ReviewDetailModel {
	@SerializedName("code")
	public int code;
	@SerializedName("data")
	public Data data;
	
	public class Data{
		@SerializedName("avatar")
		public String avatar;       // 头像
		@SerializedName("nick_name")
		public String nick_name;        // 昵称
		/**
		 * A boxed Long, so a missing account_id gives null rather than 0; unboxing it without a
		 * check would throw.
		 */
		@SerializedName("account_id")
		public Long account_id;   // 账号id
		@SerializedName("keywords")
		public List<String> keywords;   // 关键字 集合
        @SerializedName("goods_list")
		public List<GoodModel> goods_list;   // 商品列表
		/**
		 * The score is a string, and score_desc holds a separate text form of it.
		 */
		@SerializedName("score")
		public String score;        // 评分级别
		@SerializedName("score_desc")
		public String score_desc;      // 文字评分
		@SerializedName("review_desc")  
		public String review_desc;    // 评价内容
		@SerializedName("created_at")
		public String created_at;    // 创建时间
	}
	
	public class GoodModel{
		@SerializedName("image_info")
		public ImageInfoModel image_info; // 图片信息
		@SerializedName("main_img_id")
		public String main_img_id;      // 商品图片id
		@SerializedName("goods_id")
		public String goods_id;       // 商品id
		@SerializedName("goods_name")
		public String goods_name;      // 商品名称
		@SerializedName("goods_price")
		public String goods_price;     // 商品价格
	}

}
