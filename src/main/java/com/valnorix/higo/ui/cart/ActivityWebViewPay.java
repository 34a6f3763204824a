package com.valnorix.higo.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnorix.higo.ui.main.BaseActivity;

/**
 * Web pay page of a channel without an SDK (Tenpay, Alipay web): shows the body the pay info
 * request returned, an address or an HTML form. The pay desk waits for it with request code 56 and
 * counts only RESULT_OK as paid; leaving the page answers RESULT_CANCELED.
 */
public class ActivityWebViewPay extends BaseActivity {
    public static final int REQUEST_CODE = 56;
    private static final String EXTRA_BODY = "pay_body";

    public static void open(String body, BaseActivity activity) {
        Intent intent = new Intent(activity, ActivityWebViewPay.class);
        intent.putExtra(EXTRA_BODY, body);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String body = getIntent().getStringExtra(EXTRA_BODY);
        // A missing extra becomes empty and shows a blank page.
        if (body == null) {
            body = "";
        }
        if (body.startsWith("http://") || body.startsWith("https://")) {
            webView.loadUrl(body);
        } else {
            webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
        }
        // Set once at creation, so leaving always answers cancelled; nothing here sets RESULT_OK.
        setResult(RESULT_CANCELED);
    }
}
