/*
 * Opens the VIP privilege page for any non-null context and ignores all scheme params.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.mine.vip.ActivityVipPrivilege;

import org.json.simple.JSONObject;

public class SFVipPrivilegeImpl implements SchemeFilter {

    @Override
    public void process(Context context, JSONObject paramObj, String key, String biTag) {
        if (context != null) {
            // This parses to the int -1, which is always the value the page receives.
            String title = "-1";
            ActivityVipPrivilege.open(context, Integer.parseInt(title));
        }

    }

}
