/*
 * Switches the refresh status of the web screen on or off according to the "type" parameter.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

/**
 * desc:设置刷新状态
 **/

public class SFRefreshStatusImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        // The guard admits only the web screen and the main screen, and only when parameters are
        // present.
        if (context == null || (!(context instanceof ActivityWebView) && !(context instanceof ActivityMain)) || paramObj == null) {
            return;
        }
        int type = JSonUtils.getInt(paramObj, "type");
        if (context instanceof ActivityWebView) {
            // Type 0 turns refresh off, and any other value turns it on; for example, 1 and 2 both
            // enable it.
            if (type == 0) {
                ((ActivityWebView) context).changeRefreshStatus(false);
            } else {
                ((ActivityWebView) context).changeRefreshStatus(true);
            }
        }
    }

}
