/*
 * Opens another user's footprint page for the link's user_id, tagging the launch with
 * "enter_with_higo_id".
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.ui.home.other_footprint.ActivityOthersFootPrintHigoSeller;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

public class SFHigoBuyerPageImpl implements SchemeFilter{

	@Override
	public void process(Context context, JSONObject paramObj, String key,
			String biParams) {
		if (context!=null && null!=paramObj) {
			String user_id = JSonUtils.getString(paramObj, "user_id");
			// An empty user_id opens nothing; open takes the id before the context.
			if(!TextUtils.isEmpty(user_id)){
				ActivityOthersFootPrintHigoSeller.open(user_id, context, "enter_with_higo_id");
			}
		}

	}

}
