/*
 * Shows a brand's page in a WebView under an action bar titled with the brand name. start hands
 * the brand over through a static field that onCreate takes and clears. initViews finishes at once
 * when no brand arrived; otherwise it wires the back button, enables scripting, exposes a "higo"
 * object and loads the brand's wap_url. When the page asks for a goods item, openGoodInfo records
 * a click log and opens the goods screen.
 */
package com.valnorix.higo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.ClickLog;
import com.valnorix.higo.background.config.PayConfig;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.BaseActivity;

/**
 * 品牌主页面
 */
public class ActivityBrandWebView extends BaseActivity {
    /**
     * Only one brand can be pending; a second start before the first screen is created overwrites
     * it.
     */
    private static BrandListModel.BrandModel pendingBrand;
    BrandListModel.BrandModel brand;

    WebView webView;

    public static void start(BaseActivity activity, BrandListModel.BrandModel brand) {
        ActivityBrandWebView.pendingBrand = brand;
        activity.startActivity(new Intent(activity, ActivityBrandWebView.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.brand = pendingBrand;
        // Cleared so a later launch without start does not reuse this brand; a re-created screen
        // gets null here, and initViews then finishes it.
        pendingBrand = null;
        setContentView(R.layout.activity_webview);
        super.onCreate(savedInstanceState);
    }

    protected void initData() {

    }

    @Override
    protected void initViews() {
        // The brand is null when the screen was re-created or launched without start; closing here
        // keeps brand.name and wap_url from being read.
        if (brand == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.action_bar).findViewById(R.id.title)).setText(brand.name);
        findViewById(R.id.action_bar);
        findViewById(R.id.action_bar).findViewById(R.id.back).setOnClickListener(new BrandBackClickListener(this));
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new BrandChromeClient(this));
        webView.addJavascriptInterface(new BrandJsInterface(this), "higo");
        webView.setWebViewClient(new BrandWebViewClient(this));
        System.currentTimeMillis();
        String url = brand.wap_url;
        webView.loadUrl(url);
    }

    protected void initEvents() {
    }

    /**
     * Records a goods click with fixed position and sub-position "0" and the current time in
     * milliseconds as a string, then opens the goods screen for the id.
     */
    final void openGoodInfo(String id) {
        ClickLog log = new ClickLog();
        log.action = PayConfig.ACTION_GOODS;
        log.position = "0";
        log.subPosition = "0";
        log.time = "" + System.currentTimeMillis();
        log.targetId = id;
        log.source = PayConfig.SOURCE_GOODS_INFO;
        PayConfig.record(log);
        ActivityGoodInfo.open(this, id);
    }

    /** Back walks the page's history first and closes the screen at its start. */
    static class BrandBackClickListener implements View.OnClickListener {
        private final ActivityBrandWebView activity;

        BrandBackClickListener(ActivityBrandWebView activity) {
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

    /** What the brand page asks of the app under the name "higo". */
    static class BrandJsInterface {
        private final ActivityBrandWebView activity;

        BrandJsInterface(ActivityBrandWebView activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void gotoGoodInfo(final String goodsId) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.openGoodInfo(goodsId);
                }
            });
        }
    }
}
