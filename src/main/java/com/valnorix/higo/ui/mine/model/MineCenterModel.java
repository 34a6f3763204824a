/*
 * Gson mapping for the personal-centre response: code and message, plus a data block with an
 * account summary, two menu lists and banners. The option and order lists share the Options shape,
 * so one item type describes both menus. Each entry carries a scheme_url as its jump target.
 */
package com.valnorix.higo.ui.mine.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

public class MineCenterModel {
	@SerializedName("code")
	public int code;
	@SerializedName("message")
	public String message;
	@SerializedName("data")
	public Data data;

	public class Data {
		@SerializedName("account")
		public Account account;
		@SerializedName("option")
		public List<Options> option;
		/**
		 * This uses the same Options class as option, so a new menu field added there appears in
		 * both lists.
		 */
		@SerializedName("order")
		public List<Options> order;
		/**
		 * The JSON key is "banner" while the field is banners; the annotation keeps the two
		 * linked.
		 */
		@SerializedName("banner")
		public List<Banner> banners;
	}

	public class Account {
		@SerializedName("vip_icon")          //  vip标志图片
		public String vip_icon;
		@SerializedName("vip_level")          //  vip等级
		public int vip_level;
		/**
		 * The fan and follow counts are strings, so whatever text the server sends is kept as is
		 * and not parsed as a number.
		 */
		@SerializedName("fans_count")        //   粉丝数
		public String fans_count;
		@SerializedName("follow_count")      //   关注数
		public String follow_count;
	}

	public class Options {              //  菜单(选项/订单)  
		@SerializedName("id")                  //   菜单id
		public String id;
		@SerializedName("type")                    //   菜单类型
		public int type;
		@SerializedName("title")                 //   菜单标题/类型
		public String title;
		@SerializedName("icon")                  //   图标
		public String icon;
		@SerializedName("count")                  //   数量
		public int count;
		/**
		 * An optional share block for a menu entry; it stays null when the key is absent.
		 */
		@SerializedName("share")
		public ShareInfoModel share;
		@SerializedName("scheme_url")                  // 跳转url
		public String scheme_url;
	}

	public class Banner {                  //  banner
		@SerializedName("img")
		public ImageInfoModel image;
		@SerializedName("scheme_url")                  // 跳转url
		public String scheme_url;
	}

}
