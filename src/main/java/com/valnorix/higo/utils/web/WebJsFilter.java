/*
 * Contract for the handlers that WebHelper creates by reflection; each answers a page's pending
 * bridge call from the Intent it is given.
 */
package com.valnorix.higo.utils.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

public interface WebJsFilter {
    /**
     * 收到js回调时的处理
     */
    public void handleFilter(Activity context,final String key,final WebView mWebView,Intent data);
}
