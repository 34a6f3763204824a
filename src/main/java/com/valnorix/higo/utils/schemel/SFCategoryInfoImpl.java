/*
 * Handles a category-info scheme link by reading category_id, category_source and title from the
 * link parameters and opening the category-info screen with them.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.ui.home.home_discovery.ActicityCategoryInfo;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

public class SFCategoryInfoImpl implements SchemeFilter{

	@Override
	public void process(Context context, JSONObject paramObj, String key, String biParams) {
		if(context != null && paramObj != null){
			String category_id = JSonUtils.getString(paramObj, "category_id");
			String category_source = JSonUtils.getString(paramObj, "category_source");
			String title = JSonUtils.getString(paramObj, "title");
			// Only category_id decides the launch: an empty id opens nothing, while an empty title
			// or source is still passed through.
			if(!TextUtils.isEmpty(category_id))
			ActicityCategoryInfo.open(context, category_id, title, category_source);
		}

	}

}
