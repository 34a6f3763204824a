package com.valnorix.higo.ui.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the app's web views: hands the page's load progress and title on to the
 * registered listener.
 */
public class HIGOWebChromeClient extends WebChromeClient {
    /**
     * Only one listener is held at a time; register replaces any earlier one.
     */
    private WebViewLoadProgressListener listener;

    public void register(WebViewLoadProgressListener listener) {
        this.listener = listener;
    }

    public void unRegister() {
        this.listener = null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress and title are dropped while no listener is registered; after unRegister the
        // former listener is no longer called.
        if (listener != null) {
            listener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (listener != null) {
            listener.onReceivedTitle(title);
        }
    }

    public interface WebViewLoadProgressListener {
        void onProgressChanged(WebView view, int newProgress);

        void onReceivedTitle(String title);
    }
}
