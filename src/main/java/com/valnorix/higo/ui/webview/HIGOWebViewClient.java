/*
 * Handles navigation and page events for a web view that hosts HIGOJavaScriptInterface. Link
 * clicks are routed by URL form, each page start is reported to BIUtil and copied into the
 * bridge's pageUrl, JsBridgeUtiles is set up again after each page finishes, and load errors are
 * passed to an optional listener.
 */
package com.valnorix.higo.ui.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.utils.web.JsBridgeUtiles;

public class HIGOWebViewClient extends WebViewClient {
    long startTime;
    private BaseActivity activity;

    private OnWebLoadFailedListener listener;

    /**
     * When set, "higo" links that contain show_share_navigation_bar open inside this fragment
     * instead of through openSchemeNew.
     */
    private Fragment framgent;

    /**
     * Package-private and set from this package; while null, pageUrl is never updated, so the
     * bridge's page checks see whatever value it last held.
     */
    HIGOJavaScriptInterface javaScriptInterface;

    public void setFramgent(Fragment framgent) {
        this.framgent = framgent;
    }

    public HIGOWebViewClient(BaseActivity activity) {
        this.activity = activity;
    }

    public void register(OnWebLoadFailedListener loadFailedListener) {
        this.listener = loadFailedListener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        JsBridgeUtiles.init(view);
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;
        Debug.info("shouldOverrideUrlLoading:" + url);
        //下载app
        if (url.endsWith(".apk")) {
            result = true;
            if (activity != null) {
                try {
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (url.startsWith("http") || url.startsWith("https")) {
            result = super.shouldOverrideUrlLoading(view, url);
        } else if (url.startsWith("higo")) {
            result = true;
            if (framgent != null && url.contains("show_share_navigation_bar")) {
                SchemeUtils.openSchemeFragment(activity, url, framgent);
            } else {
                SchemeUtils.openSchemeNew(activity, url);
            }
        } else {
            result = true;
            if (activity != null) {
                try {
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        startTime = System.currentTimeMillis();
        // Recorded here because the bridge runs on another thread and cannot ask the web view for
        // its URL.
        if (javaScriptInterface != null) {
            javaScriptInterface.pageUrl = url;
        }
        BIUtil.onWebPageShow(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (listener != null) {
            listener.onLoadFailed();
        }
    }

    public interface OnWebLoadFailedListener {
        void onLoadFailed();
    }
}
