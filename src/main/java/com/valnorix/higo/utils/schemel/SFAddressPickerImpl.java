/*
 * Shows a province/city/district picker for a link and sends the choice back to web pages as an
 * event. process reuses a picker already attached to the activity instead of creating another.
 * onConfirmClicked posts a WEB_JS_CALLBACK EventInfo on the default EventBus with type
 * "action_address_pick".
 */
package com.valnorix.higo.utils.schemel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.valnorix.higo.utils.EventBusType;
import com.valnorix.higo.utils.EventInfo;
import com.valnorix.higo.widget.views.HGAddressPicker;

import org.greenrobot.eventbus.EventBus;
import org.json.simple.JSONObject;

/**
 * 地址选择
 */
public class SFAddressPickerImpl implements SchemeFilter, HGAddressPicker.HCAddressPickerListener {

    @Override
    public void process(Context context, JSONObject paramObj, String key, String biTag) {
        if (context == null || paramObj == null) {
            return;
        }
        // hasDlg and getDlgView look the picker up on this activity; the context must be an
        // Activity because of the casts.
        if (!HGAddressPicker.hasDlg((Activity) context)) {
            HGAddressPicker picker = new HGAddressPicker((Activity) context, this);
            picker.show();
        } else {
            HGAddressPicker picker = HGAddressPicker.getDlgView((Activity) context);
            picker.show();
        }
    }

    @Override
    public void onConfirmClicked(String province, String city, String district) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "action_address_pick");
        bundle.putString("province", province);
        bundle.putString("city", city);
        // The district travels under the key "area", so receivers must read that name.
        bundle.putString("area", district);
        EventInfo eventInfo = new EventInfo(EventBusType.WEB_JS_CALLBACK, bundle);
        EventBus.getDefault().post(eventInfo);
    }
}
