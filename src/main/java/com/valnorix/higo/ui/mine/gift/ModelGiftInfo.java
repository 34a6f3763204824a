/*
 * Gson model of a gift (welfare) detail response: a top-level code and message plus a nested Data
 * object holding the gift's fields. Each field is bound to a JSON key by @SerializedName, so a
 * Java field can be renamed freely, but changing the annotation value changes which JSON key it
 * reads.
 */
package com.valnorix.higo.ui.mine.gift;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

/**
 * 礼物详情的---item数据model类
 *
 */

public class ModelGiftInfo {

	@SerializedName("code")
	public int code;

	@SerializedName("message")
	public String message;

	@SerializedName("data")
	public Data data;

	/**
	 * Non-static inner class, so each Data instance belongs to an outer ModelGiftInfo; Gson fills
	 * it from the value of the data key.
	 */
	public class Data {
		/**
		 * welfare_id : 福利id
		 */
		@SerializedName("welfare_id")
		public String welfare_id;
		/**
		 *  shop_id : 店铺ID
		 */
		@SerializedName("shop_id")
		public String shop_id;
		/**
		 * welfare_title : 标题
		 */
		@SerializedName("welfare_title")
		public String welfare_title;
		/**
		 * welfare_desc : 描述
		 */
		@SerializedName("welfare_desc")
		public String welfare_desc;
		/**
		 * welfare_expire_time : 过期时间戳
		 */
		@SerializedName("welfare_expire_time")
		public long welfare_expire_time;
		/**
		 * status : 是否领取过
		 */
		@SerializedName("status")
		public int status;
		/**
		 * shareUrl : 福利的分享URL
		 */
		@SerializedName("shareUrl")
		public String shareUrl;
		/**
		 * group_id : 群Id
		 */
		@SerializedName("group_id")
		public String group_id;
		/**
		 * image_list : 图片列表
		 */
		@SerializedName("image_list")
		public List<ImageInfoModel> image_list;
		/**
		 * Kept as a String like the other id fields.
		 */
		@SerializedName("account_id")
		public String account_id;
		/**
		 * welfare_ctime : 创建时间戳
		 */
		@SerializedName("welfare_ctime")
		public long welfare_ctime;
		/**
		 * welfare_mtime : 修改时间戳
		 */
		@SerializedName("welfare_mtime")
		public long welfare_mtime;
	}
}
