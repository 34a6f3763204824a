/*
 * Sends one tracking event (startapp, exitapp, click, show, load, drop, fresh, or any custom
 * action) as a GET request to the statistics URL. Callers chain create, an action, then the
 * optional setters, and finish with execute. The action must be set before setSpm, because setSpm
 * records lastClickSpm only when the action is already click. Empty fields are still sent, as
 * empty strings.
 */
package com.valnorix.higo.bi;

import android.text.TextUtils;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.utils.Debug;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 上报展现、点击等事件
 */
public class BIUtils {

	/**
	 * Static value shared by all instances: the spm of the latest click. It is cleared when a show
	 * event that has an spm executes.
	 */
	public static String lastClickSpm = "";
	private String mAction;
	private String mPage;
	private String mSpm;
	private String mCtx;
	private String mKtc;
	private List<NameValuePair> nameValuePairs;
	private static final String TAG = "BILog";

	public static BIUtils create() {
		return new BIUtils();
	}

	public BIUtils actionStartApp() {
		this.mAction = "startapp";
		return this;
	}
	
	public BIUtils actionExitApp() {
		this.mAction = "exitapp";
		return this;
	}

	public BIUtils actionClick() {
		this.mAction = "click";
		return this;
	}

	public BIUtils actionShow() {
		this.mAction = "show";
		return this;
	}
	
	public BIUtils actionLoad() {
		this.mAction = "load";
		return this;
	}

	public BIUtils actionDrop() {
		this.mAction = "drop";
		return this;
	}

	public BIUtils actionFresh() {
		this.mAction = "fresh";
		return this;
	}
	
	public BIUtils setAction(String action) {
		this.mAction = action;
		return this;
	}

	public BIUtils setPage(String page) {
		this.mPage = page;
		return this;
	}

	/**
	 * shopstreet:module=streetP_content:pos=1:frame=-1
	 */
	public BIUtils setSpm(String spm) {
		this.mSpm = spm;
		if ("click".equals(mAction)) // 如果是click请求 
			lastClickSpm = spm;
		return this;
	}

	public BIUtils setCtx(String ctx) {
		this.mCtx = ctx;
		return this;
	}
	
	/**
	 * 可以不填
	 */
	public BIUtils setKtc(String ktc) {
		this.mKtc = ktc;
		return this;
	}

	public void execute() {
		// The clearing happens in execute rather than in setSpm, so the stored click spm lasts
		// until a show is actually sent.
		if ("show".equals(mAction) && !TextUtils.isEmpty(mSpm)) {
			lastClickSpm = "";
		}
		// No request is sent without an action; the problem is only logged.
		if (TextUtils.isEmpty(mAction)) {
			Debug.error(TAG, "BIUtils class, action is null!");
			return;
		}
		createAndAddHttpParam("action", mAction);
		createAndAddHttpParam("page", mPage);
		createAndAddHttpParam("spm", mSpm);
		createAndAddHttpParam("ctx", mCtx);
		createAndAddHttpParam("ktc", mKtc);
		List<NameValuePair> mNameValuePairs = APIWrapper.buildRequestParamsForBI(nameValuePairs);
		APIWrapper.get(null, mNameValuePairs, ServerConfig.URL_STATISTICS_HIGO_NEW, new RequestListener<String>() {
			@Override
			public void onException(RequestException e) {}

			@Override
			public void onComplete(String result) {}
		});
	}

	/**
	 * Empty or null values become empty strings. Because execute passes five non-empty keys, every
	 * request carries all five keys in a fixed order.
	 */
	private void createAndAddHttpParam(String key, String value) {
		if (TextUtils.isEmpty(value)) {
		    value = "";
		}
		if (!TextUtils.isEmpty(key)) {
			if (nameValuePairs == null) {
				nameValuePairs = new ArrayList<NameValuePair>();
			}
			nameValuePairs.add(new BasicNameValuePair(key, value));
		}
	}
}
