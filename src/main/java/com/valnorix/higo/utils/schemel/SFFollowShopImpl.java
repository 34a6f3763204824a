/*
 * Marks a group as followed for a scheme link: it records the group_id in the joined-groups store
 * and broadcasts the change on the default EventBus.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.background.im.MyJoinGroupsUtil;
import com.valnorix.higo.im.event.GroupEvent;
import com.valnorix.higo.ui.buyerCircle.detail_new.EditGroupEvent;
import com.valnorix.higo.utils.JSonUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.simple.JSONObject;

public class SFFollowShopImpl implements SchemeFilter{

	@Override
	public void process(Context context, JSONObject paramObj, String key,
			String biParams) {
		if(context != null && paramObj != null){
			String group_id = JSonUtils.getString(paramObj,"group_id");
			if(!TextUtils.isEmpty(group_id)){
				// Two events follow the store update: a follow edit event, then a join event
				// carrying the group_id; an empty id triggers none of these steps.
				MyJoinGroupsUtil.getInstance().addGroup(group_id, "");
				EventBus.getDefault().post(new EditGroupEvent(EditGroupEvent.Event.EDIT_GROUP_EVENT_FOLLOW));
				EventBus.getDefault().post(new GroupEvent(GroupEvent.Event.JOIN_GROUP, group_id));
			}
		}	

	}

}
