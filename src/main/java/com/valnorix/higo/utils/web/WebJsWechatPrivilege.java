/*
 * Sends two status strings from the Intent's "response" Bundle, weixin_connect_status and
 * fw_follow_status, as one object to HigoJSBridge._invokeCallback under the given key.
 */
package com.valnorix.higo.utils.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 调用js 请在新开 js_filter中实现 WebJsFilter接口处理，然后在SchemeConstants下映射
 */
public class WebJsWechatPrivilege implements WebJsFilter {
    @Override
    public void handleFilter(Activity context,final String key,final WebView mWebView,Intent data) {
        // A missing Bundle makes getString throw, and a missing key shows up as text, for example
        // {'weixin_connect_status':'1','fw_follow_status':'null'}.
        final Bundle bundle = data.getBundleExtra("response");
        final String weixinConnectStatus = bundle.getString("weixin_connect_status");
        final String fwFollowStatus = bundle.getString("fw_follow_status");
        //返回格式
        final String response = "{'weixin_connect_status':'" + weixinConnectStatus + "','fw_follow_status':'"+fwFollowStatus+"'}";
        mWebView.loadUrl("javascript:window.HigoJSBridge._invokeCallback('" + key + "', " + response + ");");
    }
}
