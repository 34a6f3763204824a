/*
 * Gson mapping for the refund list response: code, message and a data block with a list of Refund
 * records and a total. Each record nests its goods properties as name/value pairs and a ButtonData
 * holding the button text and target url.
 */
package com.valnorix.higo.ui.mine.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RefundListModel {
	@SerializedName("code")
	public int code;
	@SerializedName("message")
	public String message;
	@SerializedName("data")
	public Data data;

	public class Data {
		@SerializedName("list")
		public List<Refund> list;     // 退款已退款列表
		/**
		 * The server reports total on its own, so it need not match list.size().
		 */
		@SerializedName("total")
		public int total;           // 列表数量
	}

	/**
	 * Every scalar field here is a String, including amounts, ids, state and the B2C flag, so
	 * values are displayed as sent and not parsed.
	 */
	public class Refund {
		@SerializedName("request_id")
		public String request_id;    // 退款id
		@SerializedName("refund_type")
		public String refund_type;    // 退款类型
		@SerializedName("goods_main_image")
		public String goods_main_image;   // 商品图片
		@SerializedName("goods_name")
		public String goods_name;   // 商品名字
		@SerializedName("properties")
		public List<Propertie> properties;  // 商品属性
		@SerializedName("requested_refund")
		public String requested_refund;  // 申请退款金额
		@SerializedName("price")
		public String price;  //  商品价格
		@SerializedName("group_id")
		public String group_id;   // 团id
		@SerializedName("group_name")
		public String group_name;   // 团名字
		@SerializedName("group_header")
		public String group_header;
		@SerializedName("shop_id")
		public String shop_id;  // 商店id
		@SerializedName("ctime")
		public String ctime;  // 创建时间
		@SerializedName("state")
		public String state;  // 退款状态
		@SerializedName("state_desc")
		public String state_desc;  // 退款状态描述
		/**
		 * This is a string rather than a boolean, so any check against it must compare the exact
		 * text the server sends.
		 */
		@SerializedName("b2c_flag")
		public String b2c_flag;  // 是否B2C商品
		@SerializedName("detail_url")
		public String detail_url;
		/**
		 * The button stays null when the response has no button key.
		 */
		@SerializedName("button")
		public ButtonData button;    //  按钮
	}

	public class Propertie {
		@SerializedName("name")
		public String name;    // 属性名称
		@SerializedName("value")
		public String value;     // 属性值
	}

	public class ButtonData {       // 按钮类型
		@SerializedName("title")
		public String title;     // 标题/按钮显示文字
		@SerializedName("url")
		public String url;      // 跳转Url
	}
}
