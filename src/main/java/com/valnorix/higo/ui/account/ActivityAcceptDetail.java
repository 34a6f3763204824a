/*
 * Shows a screen that loads the agreement URL from AppConfig into a JavaScript-enabled WebView,
 * under a toolbar whose back arrow finishes the activity. onCreate inflates the layout first, then
 * sets up the toolbar, then the WebView, because both look up their views in that layout.
 */
package com.valnorix.higo.ui.account;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.AppConfig;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ToastUtils;

/**
 * Shows the agreement page from AppConfig in a WebView with a back-arrow toolbar.
 */
public class ActivityAcceptDetail extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_accept_detail);
		initToolbar();
		initWebView();
	}

	protected void initToolbar() {
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setSubtitle("协议事宜");
		// The title is emptied so the toolbar shows only the subtitle next to the back arrow.
		toolBar.setTitle("");
		setSupportActionBar(toolBar);
		toolBar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		toolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	protected void initWebView() {
		webView = (WebView)findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		// Password and form-data saving are turned off, so the WebView does not store what is
		// typed into the page.
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setHorizontalScrollBarEnabled(false);//水平不显示
		webView.setVerticalScrollBarEnabled(false); 
		webView.setWebChromeClient(new AcceptDetailChromeClient());
		webView.setWebViewClient(new AcceptDetailWebViewClient(this));
		String url = AppConfig.getAgreementUrl();
		webView.loadUrl(url);
	}
	
	protected void initData() {
	}
	
    /**
     * Reports every JavaScript alert as handled, so no alert dialog is shown, and turns console
     * output into toasts.
     */
    final class AcceptDetailChromeClient extends WebChromeClient {
    	@Override
    	public boolean onJsAlert(WebView view, String url, String message,
    			JsResult result) {
    		return true;
    	}
    	@Override
    	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
    		return super.onConsoleMessage(consoleMessage);
    	}
    	@Override
    	public void onConsoleMessage(String message, int lineNumber,
    			String sourceID) {
    		// The toast text is the message, three spaces, then the line number, for example
    		// "ready   12"; the source ID is dropped.
    		ToastUtils.show(message + "   " + lineNumber);
    	}
    }
}
