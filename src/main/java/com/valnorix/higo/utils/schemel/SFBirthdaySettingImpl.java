/*
 * Opens the birthday setting screen, handing the context on unchecked and reading none of the
 * link's parameters.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.setting.ActivityBirthday;

import org.json.simple.JSONObject;

public class SFBirthdaySettingImpl implements SchemeFilter {

    @Override
    public void process(Context context, JSONObject paramObj, String key, String biTag) {
        ActivityBirthday.open(context);
    }
}
