/*
 * Shared IM values: the fixed source and channel request parameters, the labels for report
 * reasons, and non-final chat layout sizes, plus screen and soft-keyboard dimensions that stay 0
 * until assigned.
 */
package com.valnorix.higo.im;

public class IMConst {

	// 连接服务器的场合（get or post）默认source为mob&channel_id为2
	public static final String HTTP_PARAM_SOURCE = "mob";
	public static final String HTTP_PARAM_CHANNEL = "2";

	public static final String[] REPORT_REASONS = new String[] { "色情，暴力违法内容", "广告，垃圾无用内容", "攻击不友善内容" };

	// 最大不超过这个值充满整个宽
	public static int CHAT_ITEM_MAX_WIDTH = 400;
	public static int CHAT_ITEM_CROP_SIZE = 20;
	
	public static String PRIVATE_CHAT_NOTICE = "";
	public static int PRIVATE_CHAT_NOIICE_SHOW_TIME = 10;

	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static int SOFT_KEYBOARD_HEIGHT;
	
}
