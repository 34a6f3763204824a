/*
 * Opens the authentication screen for a scheme link, but only when the link's from_type is 0.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.content.Intent;

import com.valnorix.higo.ui.account.ActivityAuthentication;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

public class SFCertifyImpl implements SchemeFilter{

	@Override
	public void process(Context context, JSONObject paramObj, String key,
			String biParams) {
		if(context != null && paramObj != null){
			int from_type = JSonUtils.getInt(paramObj, "from_type");
			// Any other from_type does nothing; the extra is written as the constant 0, which
			// matches the value just tested.
			if(from_type == 0){
				Intent intent = new Intent(context, ActivityAuthentication.class);
				intent.putExtra("from_type", 0);
				context.startActivity(intent);
			}	
		}

	}

}
