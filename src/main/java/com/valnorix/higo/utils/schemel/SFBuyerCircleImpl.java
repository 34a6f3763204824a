/*
 * Launches the buyer-circle screen with a plain intent for a scheme link. Every link parameter is
 * ignored, and nothing happens when the context is null.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.content.Intent;

import com.valnorix.higo.ui.buyerCircle.new_circle.ActivityBuyerCircleOptimzeNew;

import org.json.simple.JSONObject;

public class SFBuyerCircleImpl implements SchemeFilter{

	@Override
	public void process(Context context, JSONObject paramObj, String key, String biParams) {
		
		if(context != null){
			
			Intent intent= new Intent(context, ActivityBuyerCircleOptimzeNew.class);

			context.startActivity(intent);
			
		}

	}

}
