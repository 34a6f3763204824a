package com.valnorix.higo.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.schemel.SchemeUtils;

/**
 * Keeps web links inside the page's web view and hands the app's own links (any other scheme) to
 * the scheme router; shows the wait dialog while a page loads.
 */
class BannerWebViewClient extends WebViewClient {
    /**
     * The activity owns the wait dialog and is the context given to the scheme router.
     */
    final BaseActivity activity;

    BannerWebViewClient(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Null and http(s) URLs return false so the web view loads them itself. Any other scheme
        // goes to the router and is not loaded here.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        SchemeUtils.openSchemeNew(activity, url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.showDialog();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Every page start shows the dialog and every finish dismisses it.
        activity.dismissDialog();
    }
}
