/*
 * Gson mapping for grouped review-filter tags: a code plus a list of titled groups, each holding
 * keyword entries with an id and a score.
 */
package com.valnorix.higo.ui.mine.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderReviewModel {

	@SerializedName("code")
	public int code;
	@SerializedName("data")
	public List<Data> data;

	public class Data {      // 筛选标签数据
		@SerializedName("title")
		public String title;    // 分组标题
		@SerializedName("list")
		public List<ListModel> list;     //筛选标签集合
	}

	public class ListModel {
		@SerializedName("id")
		public String id;
		@SerializedName("keyword")
		public String keyword;    // 筛选标签名
		/**
		 * The score is kept as the string the server sends.
		 */
		@SerializedName("score")
		public String score;
	}

}
