/*
 * Opens the follow-the-WeChat-account tutorial screen with true as its flag, when a context is
 * present.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.setting.ActivityFollowWeChatTutorial;

import org.json.simple.JSONObject;

public class SFFollowWechatGuideImpl implements SchemeFilter{

	@Override
	public void process(Context context, JSONObject paramObj, String key,
			String biParams) {
		if(context != null){
			ActivityFollowWeChatTutorial.open(context,true);
		}

	}

}
