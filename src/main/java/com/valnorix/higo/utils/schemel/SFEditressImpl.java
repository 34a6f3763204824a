/*
 * Opens the address-editing screen through openForResult for a scheme link.
 */
package com.valnorix.higo.utils.schemel;

import android.app.Activity;
import android.content.Context;

import com.valnorix.higo.ui.setting.ActivityAddNewAddress;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

public class SFEditressImpl implements SchemeFilter{

	@Override
	public void process(Context context, JSONObject paramObj, String key,
			String biParams) {
		//编辑地址
		
		if(context != null && paramObj != null){
			int identity_requires_type = JSonUtils.getInt(paramObj, "identity_requires_type");
			
			// The context is cast to Activity because openForResult takes one;
			// identity_requires_type is passed as read, along with the fixed value 31.
			ActivityAddNewAddress.openForResult((Activity)context, identity_requires_type, 31);
		}

	}

}
