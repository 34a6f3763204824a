/*
 * Closes the current Activity for a scheme link, first opening the follow-on scheme the link may
 * carry.
 */
package com.valnorix.higo.utils.schemel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

public class SFCloseWebImpl implements SchemeFilter{

	@Override
	public void process(Context context, JSONObject paramObj, String key,
			String biParams) {
		if(context != null && context instanceof Activity){
			if(paramObj != null){
				String schemel = JSonUtils.getString(paramObj, "scheme");
				// An empty scheme skips only the follow-on launch; the Activity below is still
				// finished, as it is when paramObj is null.
				if(!TextUtils.isEmpty(schemel))
					SchemeUtils.openSchemeNew((Activity)context, schemel);
			}
			((Activity)context).finish();
		}
	}

}
