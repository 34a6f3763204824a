/*
 * Reports push-notification statistics. receivePush and clickPush log a BI event, then post the
 * push id with a type code to the push statistics URL: 1 for shown and 2 for clicked. Both pass
 * their list through makePushParams, which appends device and app-version fields; XGPushReceiver
 * uses the same helper when it registers the device token. The posts are fire-and-forget, because
 * their listeners ignore both success and failure.
 */
package com.valnorix.higo.ui.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.utils.Debug;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PushTongJiUtil {

	public static void receivePush(Intent intent) {
		String pushId = intent.getStringExtra("push_id");
		Debug.debug("pushdev", "receive pushID------:" + pushId);
		// An intent without a push_id reports nothing, neither to BI nor to the server.
		if (!TextUtils.isEmpty(pushId)) {
			BIUtil.pushStatistics("show", pushId);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("push_id", pushId));
			nameValuePairs.add(new BasicNameValuePair("type", "1"));
			// Device fields are appended after push_id and type, so the posted list holds six
			// pairs.
			nameValuePairs = makePushParams(HiGo.getInstance(), nameValuePairs);
			APIWrapper.post(null, nameValuePairs, ServerConfig.URL_PUSH_TONHJI,
					new RequestListener<String>() {

						@Override
						public void onException(RequestException exception) {

						}

						@Override
						public void onComplete(String data) {

						}
					});
		}

	}

	public static void clickPush(Intent intent) {
		String pushId = intent.getStringExtra("push_id");
		// A missing extra gives null, which the empty check in the String overload drops.
		clickPush(pushId);
	}

	public static void clickPush(String pushId) {
		if (!TextUtils.isEmpty(pushId)) {
			Debug.debug("click pushID------:" + pushId);
			BIUtil.pushStatistics("click", pushId);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("push_id", pushId));
			nameValuePairs.add(new BasicNameValuePair("type", "2"));
			nameValuePairs = makePushParams(HiGo.getInstance(), nameValuePairs);
			APIWrapper.post(null, nameValuePairs, ServerConfig.URL_PUSH_TONHJI,
					new RequestListener<String>() {

						@Override
						public void onException(RequestException exception) {

						}

						@Override
						public void onComplete(String data) {

						}
					});

		}
	}

	/**
	 * Appends to the given list in place and returns it. A null list is replaced by a new one, so
	 * callers must use the returned list. The context argument is not read; resources come from
	 * the app singleton.
	 */
	public static List<NameValuePair> makePushParams(Context context, List<NameValuePair> nameValuePairs) {
		if (nameValuePairs == null) {
			nameValuePairs = new ArrayList<NameValuePair>();
		}
		DisplayMetrics dm = HiGo.getInstance().getResources().getDisplayMetrics();
		String ratio = "";
		if (dm != null) {
			// Screen size as width*height in pixels, such as 1080*1920; it stays empty when no
			// metrics are available.
			ratio = dm.widthPixels + "*" + dm.heightPixels;
		}
		// The manufacturer is lowercased so the same maker always reports one spelling.
		String device_merchant = android.os.Build.MANUFACTURER.toLowerCase();
		String device_model = android.os.Build.MODEL;
		nameValuePairs.add(new BasicNameValuePair("device_merchant", device_merchant));
		nameValuePairs.add(new BasicNameValuePair("device_model", device_model));
		nameValuePairs.add(new BasicNameValuePair("ratio", ratio + ""));
		nameValuePairs.add(new BasicNameValuePair("app_version", AppInfo.cver));
		return nameValuePairs;
	}

}
