/*
 * Opens the fashion-event list screen for the link's fashion_event_id.
 */
package com.valnorix.higo.utils.schemel;

import android.app.Activity;
import android.content.Context;

import com.valnorix.higo.ui.home.home_choice.global_fashion.ActivityGlobalFrontierMore;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

public class SFFashionEdgeImpl implements SchemeFilter{

	@Override
	public void process(Context context, JSONObject paramObj, String key,
			String biParams) {
		//活动更多列表
		if(context != null && paramObj !=null){
			String fashionEventId = JSonUtils.getString(paramObj, "fashion_event_id");
			
			// The context is cast to Activity for this call, and the id is passed even when empty.
			ActivityGlobalFrontierMore.open((Activity)context, fashionEventId);
		}
	}

}
