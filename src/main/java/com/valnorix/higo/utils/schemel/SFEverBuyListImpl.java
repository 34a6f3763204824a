/*
 * Opens the previously-bought goods screen for a scheme link, then records the link's tracking
 * parameters when any were given.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.mine.care_me.like_me.ActivityEverBuyGoods;

import org.json.simple.JSONObject;

public class SFEverBuyListImpl implements SchemeFilter{

	@Override
	public void process(Context context, JSONObject paramObj, String key,
			String biParams) {
		if(context != null){
			ActivityEverBuyGoods.open(context);
			// Tracking is recorded after the launch and skipped when biParams is empty.
			if(!TextUtils.isEmpty(biParams)){
				BIUtil.addParamsR(biParams);
			}
		}
	}

}
