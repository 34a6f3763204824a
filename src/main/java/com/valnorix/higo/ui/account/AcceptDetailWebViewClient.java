package com.valnorix.higo.ui.account;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnorix.higo.utils.schemel.SchemeUtils;

/**
 * Web client of the agreement page: web links stay in the page, app links go to the scheme
 * router.
 */
public class AcceptDetailWebViewClient extends WebViewClient {
    private final Activity activity;

    public AcceptDetailWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The url must not be null. Anything starting with http, https included, loads in this
        // same view. It always returns true, so the view never navigates on its own.
        if (url.startsWith("http")) {
            view.loadUrl(url);
        } else {
            SchemeUtils.openSchemeNew(activity, url);
        }
        return true;
    }
}
