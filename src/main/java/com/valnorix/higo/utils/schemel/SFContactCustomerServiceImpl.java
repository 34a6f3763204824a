/*
 * Starts a customer-service conversation through the chat manager for a scheme link whenever a
 * context is present.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.im.manager.HiGoIM;

import org.json.simple.JSONObject;

public class SFContactCustomerServiceImpl implements SchemeFilter{

	@Override
	public void process(Context context, JSONObject paramObj, String key,
			String biParams) {
		if(context != null){
			HiGoIM.contactCustomerService(context);
		}

	}

}
