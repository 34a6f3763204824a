/*
 * Copies the link's text parameter to the clipboard, acting only when the context is a
 * BaseActivity and parameters are present.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.JSonUtils;
import com.valnorix.higo.utils.Util;

import org.json.simple.JSONObject;

public class SFCopyTextImpl implements SchemeFilter{

	@Override
	public void process(Context context, JSONObject paramObj, String key,
			String biParams) {

		if((context != null) && (context instanceof BaseActivity)){
			if(paramObj != null){
				String text = JSonUtils.getString(paramObj, "text");
				// The text goes to the clipboard as read, with no emptiness check.
				Util.copyToClipboard(context, text);
			}
		}
	}

}
