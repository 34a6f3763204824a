/*
 * Shows a web page, whose URL comes from the fragment's arguments, inside a pull-to-refresh
 * container, and pulling down reloads the WebView. onActivityCreated wires the project's
 * JavaScript bridge and its web and chrome clients, applies the WebView settings and then calls
 * setData. The failure listener and setData share the isFirstLoad and isLoadFailed flags. As a
 * result, the URL is loaded once and loaded again only after a failed load has hidden the WebView.
 * Progress callbacks move the progress bar and end the refresh animation when loading completes.
 */
package com.valnorix.higo.ui.buyerCircle.new_circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.home.ViewSkuSelectAlert;
import com.valnorix.higo.ui.home.higo_society.HIGOSocietyFragment;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.webview.HIGOJavaScriptInterface;
import com.valnorix.higo.ui.webview.HIGOWebChromeClient;
import com.valnorix.higo.ui.webview.HIGOWebViewClient;
import com.valnorix.higo.ui.webview.WebViewSettingUtil;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.valnorix.higo.widget.refreshlistview.RefreshView2;

public class SchemeFragment extends Fragment{
    private HIGOJavaScriptInterface javaScriptInterface;
    private HIGOWebViewClient webViewClient;
    private HIGOWebChromeClient webChromeClient;
    private String url;
    private WebView webView;
    /**
     * Set by the load-failure listener and cleared by setData when it retries, so a retry happens
     * only after a real failure.
     */
    private boolean isLoadFailed = false;
    /**
     * True until setData's first load; after that, setData loads again only when isLoadFailed is
     * set.
     */
    private boolean isFirstLoad = true;
    private BaseActivity activity;
    private View view;
    private RefreshView2 refreshView;
    private HIGOSocietyFragment.HIGOSocietyUpdateCartListener listener;

    private ViewSkuSelectAlert alert;
    private ProgressBar progressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle, because getArguments() returns
        // null otherwise and this line throws; a missing "url" key leaves url null, and setData
        // then never loads.
        url = getArguments().getString("url");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_scheme, container, false);
        refreshView = (RefreshView2) view.findViewById(R.id.layout_webView);
        webView = (WebView) view.findViewById(R.id.webView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        refreshView.setSlidablyView(webView);
        refreshView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads whatever page is showing rather than calling setData; the spinner is
                // stopped by MyWebChromeClient once progress reaches 100.
                webView.reload();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) getActivity();

        javaScriptInterface = new HIGOJavaScriptInterface(activity, webView);
        webViewClient = new HIGOWebViewClient(activity);
        webViewClient.register(new HIGOWebViewClient.OnWebLoadFailedListener() {
            @Override
            public void onLoadFailed() {
                // Hiding the view and raising the flag lets a later setData call show the WebView
                // again and reload the URL.
                webView.setVisibility(View.GONE);
                isLoadFailed = true;
            }
        });
        webChromeClient = new HIGOWebChromeClient();
        webChromeClient.register(new MyWebChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Passes the device's touch slop in pixels to the page's initTouchSlop function as
                // a quoted string; for a slop of 24, the call is javascript:initTouchSlop('24').
                int t = ViewConfiguration.get(SchemeFragment.this.getContext()).getScaledTouchSlop();
                webView.loadUrl("javascript:initTouchSlop('"+t+"')");
            }
        });
        javaScriptInterface.register(new HIGOJavaScriptInterface.WebJSInterfaceListener() {
            @Override
            public void selectSku(String acitivytId) {
            }
            @Override
            public void showLogin() {
                Intent intent = new Intent(getActivity(), ActivityLogin.class);
                // Login is started for a result with request code 1002; getoken uses 123, so the
                // two requests can be told apart when the result arrives.
                startActivityForResult(intent, 1002);
            }

            @Override
            public void getoken() {
                Intent intent = new Intent(getActivity(), ActivityLogin.class);
                startActivityForResult(intent, 123);
            }

            @Override
            public ShareInfoModel getShare() {
                // Returns the app-wide share info held by the HiGo singleton.
                return HiGo.getInstance().share;
            }
        });
        WebViewSettingUtil.Builder builder = new WebViewSettingUtil.Builder()
                .setWebView(webView)
                .setJavaScriptInterface(javaScriptInterface)
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes every long press, so the WebView's own long-press
                // handling never runs.
                return true;
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(getContext().WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Settings are applied before setData runs below, so the first load already uses them.
        WebViewSettingUtil.initWebViewSetting(builder);

        setData();
    }

    /**
     * Does nothing until the WebView exists and url is non-empty. The first call loads the page;
     * later calls reload only after a failure, and are no-ops otherwise. A second call after a
     * good load therefore leaves the page untouched.
     */
    public void setData() {
        if (webView != null && !TextUtils.isEmpty(url)) {
            if (isFirstLoad) {
                isFirstLoad = false;
                webView.loadUrl(url);
            } else if (isLoadFailed) {
                isLoadFailed = false;
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            }
        }
    }

    private class JsCallback {

        @JavascriptInterface
        public void requestEvent(boolean data) {
            webView.requestDisallowInterceptTouchEvent(data);
        }


    }

    private class MyWebChromeClient implements HIGOWebChromeClient.WebViewLoadProgressListener {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // Only a complete load hides the bar and ends the pull-to-refresh animation.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                refreshView.onRefreshComplete();
            }
        }

        @Override
        public void onReceivedTitle(String title) {
        }
    }
}
