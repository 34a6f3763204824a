/*
 * Opens the full share panel on the web screen or the main screen. The whole parameter object is
 * the share description: it is serialized back to JSON and decoded by Gson into a ShareInfoModel,
 * so its keys must match that model's fields.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.GsonUtil;

import org.json.simple.JSONObject;

public class SFShareImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        if (context == null || paramObj == null) {
            return;
        }
        ShareInfoModel share_model = null;
        if (!TextUtils.isEmpty(paramObj.toJSONString())) {
            share_model = GsonUtil.fromJsonWithNoException(GsonUtil.getGson(), paramObj.toJSONString(), ShareInfoModel.class);
        }
        // Any other kind of screen still decodes the model but shares nothing.
        if (context instanceof ActivityWebView) {
            ((ActivityWebView) context).shareToMore(share_model);
        } else if (context instanceof ActivityMain) {
            ((ActivityMain) context).shareToMore(share_model);
        }

    }
}
