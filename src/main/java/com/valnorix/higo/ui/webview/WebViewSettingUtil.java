/*
 * Configures a WebView for the app's web pages. A Builder collects the WebView, its two clients
 * and a JavaScript bridge. initWebViewSetting then applies fixed settings, attaches the clients
 * and bridge, switches remote debugging from a preference and extends the user agent.
 */
package com.valnorix.higo.ui.webview;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.utils.Debug;

public class WebViewSettingUtil {

    /**
     * Plain holder with chainable setters that does no checks, so a missing part only shows up
     * when initWebViewSetting dereferences it.
     */
    public static class Builder {

        private WebView webView;
        private HIGOWebChromeClient webChromeClient;
        private HIGOWebViewClient webViewClient;
        private HIGOJavaScriptInterface javaScriptInterface;

        public Builder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder setWebChromeClient(HIGOWebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public Builder setWebViewClient(HIGOWebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder setJavaScriptInterface(HIGOJavaScriptInterface javaScriptInterface) {
            this.javaScriptInterface = javaScriptInterface;
            return this;
        }
    }

    /**
     * Needs webView and webViewClient set, since both are dereferenced. The user agent is changed
     * last and builds on whatever string the WebView reports at that moment.
     */
    public static void initWebViewSetting(Builder builder) {
        WebSettings ws = builder.webView.getSettings();
        ws.setBuiltInZoomControls(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setUseWideViewPort(true);
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setSupportMultipleWindows(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            ws.setLoadWithOverviewMode(true);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // <4.4 需要设置
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            // Builds the app's private database directory from its package name, e.g. package p.q
            // gives /data/data/p.q/databases/.
            ws.setDatabasePath("/data/data/" + builder.webView.getContext().getPackageName()
                    + "/databases/");
        } else {  // KITKAT及以上使用系统的TEXT_AUTOSIZING
            try {
                // If this throws, the trace is printed and the earlier layout algorithm stays in
                // place.
                ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Hands the same bridge object to the client before installing it, so the client and the
        // object pages reach as higo are one instance.
        builder.webViewClient.javaScriptInterface = builder.javaScriptInterface;
        builder.webView.setWebViewClient(builder.webViewClient);
        builder.webView.setWebChromeClient(builder.webChromeClient);
        builder.webView.addJavascriptInterface(builder.javaScriptInterface, "higo");
        // Only a stored value of 1 turns debugging on; any other value turns it off.
        if (CommonPreference.isWebViewDebugg() == 1) {
            webDebug(builder.webView, true);
        } else {
            webDebug(builder.webView, false);
        }

        // Appends the app's own token after a space, keeping the default agent as the prefix.
        ws.setUserAgentString(ws.getUserAgentString() + " " + HiGo.getInstance().getUserAgent());
        Debug.info("User-agent:" + ws.getUserAgentString());
    }

    private static void webDebug(WebView webView, boolean isDebugg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            WebView.setWebContentsDebuggingEnabled(isDebugg);
        }
    }
}
