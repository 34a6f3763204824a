/*
 * Describes the JSON answer of a payment-success request so that Gson can fill it, with each field
 * tied to its JSON key by @SerializedName. The root holds a status code, a message and a Data
 * block. Data splits into payment status, a show-window prize block, share and approve blocks, and
 * a push entry. Keys missing from the JSON leave their fields at Java defaults: null for objects
 * and strings, 0 for ints. Only the VoShowWindowModel branch is static and Serializable, so it can
 * be serialized without the outer object.
 */
package com.valnorix.higo.ui.cart.checkout_out;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PaySuccessModel {
	
	@SerializedName("code")
	public int code;

	@SerializedName("message")
	public String message;

	@SerializedName("data")
	public Data data;

	public class Data {
		@SerializedName("pay")
		public Pay pay;

		@SerializedName("vo_show_window")
		public VoShowWindowModel voShowWindow;

		@SerializedName("share")
		public Share share;

		@SerializedName("approve")
		public Approve approve;

		@SerializedName("wx_push")
		public WxPush wx_push;
	}
	
	public class Pay {
		@SerializedName("pay_status_image")
		public PayStatusImage pay_status_image;

		@SerializedName("pay_status_text")
		public String pay_status_text;

		@SerializedName("pay_info")
		public PayInfo pay_info;

		/**
		 * Despite the key name, this holds one ButtonList object and not a list, so the JSON at
		 * "button_list" must be an object for Gson to fill it.
		 */
		@SerializedName("button_list")
		public ButtonList button_list;
	}

	/**
	 * Width and height are Strings here, while HeaderLogoModel uses ints for the same keys.
	 * Share.image_info reuses this class, so a change here affects both blocks.
	 */
	public class PayStatusImage {
		@SerializedName("url")
		public String url;

		@SerializedName("width")
		public String width;

		@SerializedName("height")
		public String height;

		@SerializedName("image_path")
		public String image_path;
	}

	public class PayInfo {
		@SerializedName("title")
		public String title;

		@SerializedName("value")
		public String value;
	}

	public class ButtonList {
		@SerializedName("redirect_url")
		public String redirect_url;

		@SerializedName("title")
		public String title;

		@SerializedName("type")
		public String type;
	}

	/**
	 * This is the "share" key inside Data and has a different shape from
	 * VoShowWindowModel.ShareModel, which is read from the "share" key inside "vo_show_window".
	 */
	public class Share {

		@SerializedName("share_title")
		public String share_title;

		@SerializedName("share_desc")
		public String share_desc;

		@SerializedName("share_logo")
		public String share_logo;

		@SerializedName("share_url")
		public String share_url;

		@SerializedName("coupon_value")
		public String coupon_value;

		@SerializedName("batch_no")
		public String batch_no;

		/**
		 * Typed int here, but Approve.is_show is a String, so code reading these flags must treat
		 * them differently.
		 */
		@SerializedName("is_show")
		public int is_show;

		@SerializedName("image_info")
		public PayStatusImage image_info;

		@SerializedName("success_alerts")
		public SuccessAlerts success_alerts;
	}

	public class SuccessAlerts {

		@SerializedName("title")
		public String title;

		@SerializedName("content")
		public String content;

		@SerializedName("coupon_amount")
		public String coupon_amount;

		@SerializedName("head_image")
		public String head_image;

		@SerializedName("btn_text")
		public String btn_text;

		@SerializedName("btn_url_wx")
		public String btn_url_wx;

		@SerializedName("btn_url_app")
		public String btn_url_app;
	}

	public class Approve{
		@SerializedName("is_show")
		public String is_show;

		@SerializedName("approve_image")
		public ApproveImage approve_image;

		@SerializedName("redirect_url")
		public String redirect_url;
	}

	public class ApproveImage {
		@SerializedName("url")
		public String url;

		@SerializedName("width")
		public String width;

		@SerializedName("height")
		public String height;
	}

	public class WxPush {
		@SerializedName("title")
		public String title;

		@SerializedName("redirect_url")
		public String redirect_url;
	}
	
	/**
	 * Being static, instances carry no hidden reference to a PaySuccessModel. Every nested type it
	 * holds is also Serializable, as default Java serialization needs for its field values.
	 */
	public static class VoShowWindowModel implements Serializable{
		
		@SerializedName("is_show")
		public int isShow;
		
		@SerializedName("prize")
		public PrizeModel prize;
		
		@SerializedName("share")
		public ShareModel share;
		
		public static class HeaderLogoModel implements Serializable{
			
			@SerializedName("url")
			public String url;
			
			@SerializedName("width")
			public int width;
			
			@SerializedName("height")
			public int height;
		}
		
		public static class ShareModel implements Serializable{

			@SerializedName("header_logo")
			public HeaderLogoModel headerLogo;
			
			@SerializedName("main_image_url")
			public String mainImageUrl;
			
			@SerializedName("title")
			public String title;
			
			@SerializedName("sub_title")
			public String subTitle;
			
			@SerializedName("share_title1")
			public String shareTitle1;
			
			@SerializedName("share_title2")
			public String shareTitle2;
			
			@SerializedName("weibo_share_title")
			public String weiboShareTitle;
			
			@SerializedName("share_url")
			public String shareUrl;
			
			@SerializedName("higo_logo_url")
			public String higoLogoUrl;
		}
		
		public static class PrizeModel implements Serializable{
	
			@SerializedName("header_logo")
			public HeaderLogoModel headerLogo;
			
			@SerializedName("main_image_url")
			public String mainImageUrl;
			
			@SerializedName("title")
			public String title;
			
			@SerializedName("sub_title")
			public String subTitle;
			
			/**
			 * ArrayList rather than List keeps the field itself Serializable, which PrizeModel's
			 * Serializable contract relies on.
			 */
			@SerializedName("prize_text_bold")
			public ArrayList<String> prizeTextBold;
			
			@SerializedName("prize_text")
			public String prizeText;
			
			@SerializedName("share_button_text")
			public String shareButtonText;
		}
	}
}
