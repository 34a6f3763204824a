/*
 * Opens a buyer-circle detail screen for the link's group_id, translating the numeric tag_id into
 * one of the screen's tag constants.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

public class SFCircleDetailImpl implements SchemeFilter{

	@Override
	public void process(Context context, JSONObject paramObj, String key,
			String biParams) {
		if(context != null && paramObj != null){
			
				String group_id = JSonUtils.getString(paramObj, "group_id");
				int tag_id = JSonUtils.getInt(paramObj, "tag_id");
				String tagStr ;
				//tag_id 拼团标签 0=>查全部 1，热门 2，最新 3，低价
				if(tag_id == 1){
					tagStr = ActivityBuyerCircle.TagType.kHot;
				}
				else if(tag_id == 2){
					tagStr = ActivityBuyerCircle.TagType.kNew;
				}
				else if(tag_id == 3){
					tagStr = ActivityBuyerCircle.TagType.kPrice;
				}else{
					// Every value outside 1 to 3 falls through to kAll, including 0 and any other
					// number such as 5.
					tagStr = ActivityBuyerCircle.TagType.kAll;
				}
				
					// group_id is passed as read, with no emptiness check.
					ActivityBuyerCircle.open(context, group_id, tagStr);
		}

	}

}
