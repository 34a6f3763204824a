/*
 * Opens the category search-result screen for a scheme link, passing the link's category_id, its
 * category_name as the title, and brand_ids.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.search.ActivitySearchResultCategory;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

public class SFCategoryResultImpl implements SchemeFilter{

	@Override
	public void process(Context context, JSONObject paramObj, String key,
			String biParams) {
		if(context != null && paramObj != null){

			
			String category_id = JSonUtils.getString(paramObj, "category_id");
			String brand_ids = JSonUtils.getString(paramObj, "brand_ids");
			String title = JSonUtils.getString(paramObj, "category_name");
			// None of the three values is checked for emptiness, so the screen opens even when all
			// of them are empty.
			ActivitySearchResultCategory.open(context, category_id,title,brand_ids);
		}

	}

}
