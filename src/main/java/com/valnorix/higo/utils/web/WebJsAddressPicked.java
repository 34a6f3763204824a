/*
 * Answers a pending bridge call with the picked address. Province, city and area from the
 * "response" Bundle are joined into one result string for HigoJSBridge._invokeCallback.
 */
package com.valnorix.higo.utils.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 调用js 请在新开 js_filter中实现 WebJsFilter接口处理，然后在SchemeConstants下映射
 */
public class WebJsAddressPicked implements WebJsFilter {
    @Override
    public void handleFilter(Activity context,final String key,final WebView mWebView,Intent data) {
        // A missing "response" Bundle leaves bundle null, so getString throws.
        final Bundle bundle = data.getBundleExtra("response");
        final String province = bundle.getString("province");
        final String city = bundle.getString("city");
        final String area = bundle.getString("area");
        //返回格式
        final String response = "{'result':'" + province + city + area+ "'}";
        mWebView.loadUrl("javascript:window.HigoJSBridge._invokeCallback('" + key + "', " + response + ");");
    }
}
