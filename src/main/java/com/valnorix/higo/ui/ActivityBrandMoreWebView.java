/*
 * Shows a web page under a titled action bar whose colour can come from the caller. start hands
 * url, title and colour over in static fields and launches the screen; onCreate takes them and
 * clears the statics, and a saved instance state, when present, replaces them. initViews then sets
 * up the bar, a back button that walks the page history, and a WebView with scripting on. It also
 * exposes a "higo" script object that lets the page open a goods screen, and loads the url.
 */
package com.valnorix.higo.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.BaseActivity;

public class ActivityBrandMoreWebView extends BaseActivity {
	/**
	 * Set by start, then read and cleared by the next onCreate, so each launch consumes its values
	 * once.
	 */
	private static String pendingUrl;
	private static String pendingTitle;
	private static String pendingColor;
	private String url;
	private String title;
	private String color;

	private WebView webView;

	public static void start(BaseActivity activity, String url, String title, String color) {
		ActivityBrandMoreWebView.pendingColor = color;
		ActivityBrandMoreWebView.pendingTitle = title;
		ActivityBrandMoreWebView.pendingUrl = url;
		activity.startActivity(new Intent(activity, ActivityBrandMoreWebView.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.url = ActivityBrandMoreWebView.pendingUrl;
		this.title = pendingTitle;
		this.color = pendingColor;
		ActivityBrandMoreWebView.pendingTitle = null;
		ActivityBrandMoreWebView.pendingUrl = null;
		pendingColor = null;
		// On re-creation the statics are already null, so the values saved by onSaveInstanceState
		// are what keep url, title and colour.
		if (savedInstanceState != null) {
			this.url = savedInstanceState.getString("url");
			this.title = savedInstanceState.getString("title");
			this.color = savedInstanceState.getString("color");
		}
		setContentView(R.layout.activity_webview);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", this.url);
		outState.putString("title", this.title);
		outState.putString("color", this.color);
	}

	protected void initData() {
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.action_bar).findViewById(R.id.title)).setText(title);
		View actionBar = findViewById(R.id.action_bar);
		
		// Only a seven-character value such as "#FF8800" is tried; shorter forms are skipped, and
		// a string Color.parseColor rejects is caught, leaving the default background.
		if(color.length() == 7) {
			try {
				actionBar.setBackgroundColor(Color.parseColor(color));
			} catch (IllegalArgumentException iae) {
				iae.printStackTrace();
			}
		}
		
		findViewById(R.id.action_bar).findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
		this.webView = (WebView) findViewById(R.id.web_view);
		WebSettings settings = this.webView.getSettings();
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.setVerticalScrollBarEnabled(false);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.webView.setWebChromeClient(new BrandMoreChromeClient(this));
		// The page reaches this object as higo; for example higo.gotoGoodInfo("12") opens the
		// goods screen for id 12.
		this.webView.addJavascriptInterface(new HigoJsInterface(this), "higo");
		this.webView.setWebViewClient(new BrandMoreWebViewClient(this));
		System.currentTimeMillis();
		this.webView.loadUrl(this.url);
	}

	protected void initEvents() {
	}

	/** Back walks the page's history first and closes the screen at its start. */
	static class BackClickListener implements View.OnClickListener {
		private final ActivityBrandMoreWebView activity;

		BackClickListener(ActivityBrandMoreWebView activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.webView.canGoBack()) {
				activity.webView.goBack();
			} else {
				activity.finish();
			}
		}
	}

	/** What the page asks of the app under the name "higo": open a goods page. */
	static class HigoJsInterface {
		private final ActivityBrandMoreWebView activity;

		HigoJsInterface(ActivityBrandMoreWebView activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void gotoGoodInfo(final String goodsId) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ActivityGoodInfo.open(activity, goodsId);
				}
			});
		}
	}
}
