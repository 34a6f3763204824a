/*
 * Opens the guess-you-like screen for a scheme link whenever a context is present; the link
 * parameters are ignored.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.mine.care_me.goods_me.ActivityCaiMyLike;

import org.json.simple.JSONObject;

public class SFGuessYouLikeImpl implements SchemeFilter{

	
	@Override
	public void process(Context context, JSONObject paramObj, String key,
			String biParams) {
		
		if(context != null ){
			ActivityCaiMyLike.open(context);
		}

	}

}
