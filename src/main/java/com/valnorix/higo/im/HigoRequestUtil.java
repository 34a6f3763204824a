/*
 * Thin wrappers that each post one id to a detail or history endpoint and pass the typed result
 * straight to the caller's listener, with no handling of their own. The Activity is passed on to
 * APIWrapper.post. Only the chat-history call adds the fixed channel and source parameters.
 */
package com.valnorix.higo.im;

import android.app.Activity;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.im.model.CouponInfo;
import com.valnorix.higo.im.model.GoodsInfo;
import com.valnorix.higo.im.model.HistoryInfo;
import com.valnorix.higo.im.model.ImageInfo;
import com.valnorix.higo.im.model.OrderInfo;
import com.valnorix.higo.im.model.ShareInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HigoRequestUtil {

	public static void getImgDetail(Activity context, String image_id, RequestListener<ImageInfo> requestListener) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("image_id", image_id));
		APIWrapper.post(context, nameValuePairs, "image/Get_detail", requestListener);
	}

	public static void getGoodsDetail(Activity context, String goods_id, RequestListener<GoodsInfo> requestListener) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("goods_id", goods_id));
		APIWrapper.post(context, nameValuePairs, "goods/get_simple_detail", requestListener);
	}

	public static void getShareDetail(Activity context, String show_id, RequestListener<ShareInfo> requestListener) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("show_id", show_id));
		APIWrapper.post(context, nameValuePairs, "show/get_detail", requestListener);
	}

	/**
	 * The argument is sent under the key batch_id, matching the GetShopCouponInfoByBatchId
	 * endpoint, not under its own parameter name.
	 */
	public static void getCounponDetail(Activity context, String shop_coupon_id, RequestListener<CouponInfo> requestListener) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("batch_id", shop_coupon_id));
		APIWrapper.post(context, nameValuePairs, "shop_coupon/GetShopCouponInfoByBatchId", requestListener);
	}

	public static void getOrderDetail(Activity context, String order_id, RequestListener<OrderInfo> requestListener) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("order_id", order_id));
		APIWrapper.post(context, nameValuePairs, "order/get_detail4IM", requestListener);
	}

	/**
	 * Requests 20 messages of a group, continuing from the message id passed as next_id. The
	 * caller pages by passing the last message id it received.
	 */
	public static void getGroupChatHistory(Activity activity, String group_id, String lastMsgId, RequestListener<HistoryInfo> listener) {
	    List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("next_id", lastMsgId));
        params.add(new BasicNameValuePair("group_id", group_id));
        params.add(new BasicNameValuePair("count", "20"));
        params.add(new BasicNameValuePair("channel_id", IMConst.HTTP_PARAM_CHANNEL));
        params.add(new BasicNameValuePair("source", IMConst.HTTP_PARAM_SOURCE));
        APIWrapper.post(activity, params, "im/open_history_new", listener);
	}

}
