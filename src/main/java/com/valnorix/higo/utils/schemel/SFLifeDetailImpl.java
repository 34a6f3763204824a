/*
 * Opens a life-circle detail screen for the link's life_id and records the link's tracking
 * parameters.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.life_show.ActivityLifeDetail;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

public class SFLifeDetailImpl implements SchemeFilter{

	@Override
	public void process(Context context, JSONObject paramObj, String key,
			String biParams) {
		//打开生活圈详情
		if(context != null && paramObj != null){
			String life_id = JSonUtils.getString(paramObj, "life_id");
			if(!TextUtils.isEmpty(life_id)){
				ActivityLifeDetail.open(context, life_id);
			}
			// Tracking does not depend on the launch: with an empty life_id nothing opens, yet a
			// non-empty biParams is still recorded.
			if(!TextUtils.isEmpty(biParams)){
				BIUtil.addParamsR(biParams);
			}
		}

	}

}
