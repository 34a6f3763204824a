/*
 * Always answers the pending call named by key with a fixed {'result':'success'} object, whatever
 * the Intent contains.
 */
package com.valnorix.higo.utils.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

/**
 * 调用js 请在新开 js_filter中实现 WebJsFilter接口处理，然后在SchemeConstants下映射
 */
public class WebJsLogin implements WebJsFilter {
    @Override
    public void handleFilter(Activity context,final String key,final WebView mWebView,Intent data) {
        mWebView.loadUrl("javascript:window.HigoJSBridge._invokeCallback('" + key + "', {'result':'success'});");
    }
}
