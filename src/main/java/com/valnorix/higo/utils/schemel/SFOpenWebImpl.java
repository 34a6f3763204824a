/*
 * Opens an in-app web page from the "url" and "title" parameters, optionally with share settings,
 * then records the source for analytics.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

/**
 * desc:webview
 **/

public class SFOpenWebImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        if (context == null || paramObj == null) {
            return;
        }

        //用于跳转web
        final String url = JSonUtils.getString(paramObj, "url");
        final String title = JSonUtils.getString(paramObj, "title");
        // Share settings arrive as a JSON string nested inside the parameters and are decoded only
        // when present; otherwise a null model is passed to the web screen.
        String share_model_str = JSonUtils.getString(paramObj, "share_info");
        ShareInfoModel share_model = null;
        if (!TextUtils.isEmpty(share_model_str)) {
            share_model = GsonUtil.fromJsonWithNoException(GsonUtil.getGson(), share_model_str, ShareInfoModel.class);
        }
        ActivityWebView.open(share_model, url, title, context);
        // The source is recorded only after the page is opened, and only when it is non-empty.
        if (!TextUtils.isEmpty(sourceParam)) {
            BIUtil.addParamsR(sourceParam);
        }
    }
}
