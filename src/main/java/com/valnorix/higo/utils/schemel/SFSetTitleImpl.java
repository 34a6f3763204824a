/*
 * Sets the screen title from the "title" parameter on whichever screen raised the action.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.buyerCircle.new_circle.FragmentNewPublic;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

/**
 * desc:设置每个界面标题
 **/

public class SFSetTitleImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        if (context == null || paramObj == null) {
            return;
        }
        String title = JSonUtils.getString(paramObj, "title");
        // A web screen takes the title directly. On the main screen the title goes to the current
        // fragment only when that fragment is a FragmentNewPublic; any other context or fragment
        // leaves titles unchanged.
        if (context instanceof ActivityWebView) {
            ((ActivityWebView) context).setTitle(title);
        } else if (context instanceof ActivityMain && ((ActivityMain) context).getCurrentFragment() != null && ((ActivityMain) context).getCurrentFragment() instanceof FragmentNewPublic) {
            ((FragmentNewPublic) ((ActivityMain) context).getCurrentFragment()).setTitle(title);
        }
    }
}
