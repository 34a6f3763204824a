/*
 * Opens the category screen for a scheme link when a context is present; the link parameters, key
 * and tracking string go unused.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.category.ActivityCategory;

import org.json.simple.JSONObject;

public class SFCategoryImpl implements SchemeFilter{

	@Override
	public void process(Context context, JSONObject paramObj, String key, String biParams) {
		if(context != null){
			ActivityCategory.open(context);
		}

	}

}
