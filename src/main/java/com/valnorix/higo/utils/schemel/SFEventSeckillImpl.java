/*
 * Opens the event screen with the link's event_id once both the context and the parameters are
 * present.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.home.home_choice.ActivityEventOne;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

public class SFEventSeckillImpl implements SchemeFilter{

	@Override
	public void process(Context context, JSONObject paramObj, String key,
			String biParams) {
		if(context != null && paramObj != null){
			/*event_id	活动ID*/
			String event_id = JSonUtils.getString(paramObj, "event_id");
			
			// event_id is not checked for emptiness before the screen opens.
			ActivityEventOne.open(context, event_id);
		}

	}

}
