package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.ui.cart.shopcart.activity.ActivityCart;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

/**
 * Opens the cart, either by list type or by the reduce_sku value.
 */
public class SFCartImpl implements SchemeFilter{

	
	@Override
	public void process(Context context, JSONObject paramObj, String key, String biParams) {
		if(context != null && paramObj != null){
			String reduce_sku = JSonUtils.getString(paramObj, "reduce_sku");
			int list_type = JSonUtils.getInt(paramObj, "list_type");
			// Opens by list type when the link carries one or no reduce_sku, otherwise by the reduce_sku value.
			if(paramObj.containsKey("list_type") || TextUtils.isEmpty(reduce_sku)){
				ActivityCart.open(context,list_type);
			}else{
				ActivityCart.open(context,reduce_sku);
			}
			
			
		}
	}

}
