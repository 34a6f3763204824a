/*
 * Turns a share outcome code from the Intent into a status word and reports it to the page's
 * JavaScript bridge as a 'share' callback.
 */
package com.valnorix.higo.utils.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.share_util.ShareEvent;

/**
 * 调用js 请在新开 js_filter中实现 WebJsFilter接口处理，然后在SchemeConstants下映射
 */
public class WebJsShare implements WebJsFilter {
    @Override
    public void handleFilter(Activity context,final String key,final WebView mWebView,Intent data) {
        String action = "";
        final int code = data.getIntExtra("code", 0);
        // A code that matches none of the three share events leaves action at its initial value.
        switch (code) {
            case ShareEvent.SHARE_SUCCESS:
                action = "success";
                break;
            case ShareEvent.SHARE_FAIL:
                action = "fail";
                break;
            case ShareEvent.SHARE_CANCEL:
                action = "cancel";
                break;
        }
        //返回格式
        final String result = "{'result':'" + action + "'}";
        // The result is inserted as a JavaScript object literal rather than a JSON string, so
        // single quotes are valid here; for example, SHARE_FAIL calls _onCallback('share',
        // {'result':'fail'}).
        mWebView.loadUrl("javascript:window.HigoJSBridge._onCallback('share', " + result + ");");
        Debug.info("onShareFinished:" + result);
    }
}
