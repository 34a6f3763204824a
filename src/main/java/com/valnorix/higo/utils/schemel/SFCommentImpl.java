/*
 * Opens the comment screen with a plain intent for a scheme link when a context exists; the link
 * parameters are ignored.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.content.Intent;

import com.valnorix.higo.ui.message.CommentActivity;

import org.json.simple.JSONObject;

public class SFCommentImpl implements SchemeFilter{

	@Override
	public void process(Context context, JSONObject paramObj, String key,
			String biParams) {
		if(context != null){
			
			Intent intent= new Intent(context, CommentActivity.class);
			context.startActivity(intent);
		}

	}

}
