/*
 * Opens the address list for a result, passing the link's integer identity_requires_type. Both
 * context and paramObj must be non-null, and the context is cast to Activity, so it must be one.
 */
package com.valnorix.higo.utils.schemel;

import android.app.Activity;
import android.content.Context;

import com.valnorix.higo.ui.setting.ActivityMyAddress;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

/**
 * 地址列表
 */
public class SFAddressImpl implements SchemeFilter {

    @Override
    public void process(Context context, JSONObject paramObj, String key, String biTag) {
        if (context == null || paramObj == null) {
            return;
        }
        int identity_requires_type = JSonUtils.getInt(paramObj, "identity_requires_type");
        ActivityMyAddress.openForRequest((Activity) context, identity_requires_type, 32, 1, true);
    }
}
