/*
 * Opens the group chat for the link's group_id once both the context and the parameters are
 * present.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

public class SFGroupChatImpl implements SchemeFilter{

	@Override
	public void process(Context context, JSONObject paramObj, String key,
			String biParams) {
		if(context != null && paramObj != null){
			
			
			String group_id = JSonUtils.getString(paramObj, "group_id");
			// An empty group_id opens nothing; no other link value is read.
			if(!TextUtils.isEmpty(group_id)){
				ActivityGroupChat.open(context, group_id);
				
			}
			
			
		}

	}

}
