/*
 * Calls the IM group endpoints and keeps the local joined-group list in MyJoinGroupsUtil in step
 * with the server. getAllDisturbState reads the paged group list from the allfree endpoint,
 * records each group, and re-posts with its own listener while the server answers with type 1.
 * groupState posts to the add or delete endpoint. On success it updates the local list and posts a
 * GroupEvent on EventBus, and on a leave it also sends a click tracking event. The caller's
 * listener is told last.
 */
package com.valnorix.higo.im;

import android.app.Activity;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.im.MyJoinGroupsUtil;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.event.GroupEvent;
import com.valnorix.higo.im.model.DisturbStateInfo;
import com.valnorix.higo.im.model.GroupStateInfo;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * 加入退出群组提供的接口
 * 
 */
public class GroupStateManager {


	// 获取所有群组的 开关状态
	public static void getAllDisturbState() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Pages hold 500 entries; the follow-up requests below ask for the next page.
		params.add(new BasicNameValuePair("size", "500"));
		params.add(new BasicNameValuePair("page", "1"));
		params.add(new BasicNameValuePair("channel_id", IMConst.HTTP_PARAM_CHANNEL));
		params.add(new BasicNameValuePair("source", IMConst.HTTP_PARAM_SOURCE));
		APIWrapper.post(null, params, "im/open_group_get_allfree", new RequestListener<DisturbStateInfo>() {
            // The page counter lives in the anonymous listener, so each getAllDisturbState call
            // starts at 1 and the reused listener advances it. Page 1 answered with type 1
            // requests page 2, then page 3, and so on.
            private int page = 1;

            @Override
            public void onException(RequestException e) {
                Debug.debug("failed");
            }

            @Override
            public void onComplete(DisturbStateInfo result) {
                // A non-zero error code or missing data ends the paging without any report.
                if (result.error_code == 0 && result.data != null) {
                    if (result.data.datas != null) {
                        for (DisturbStateInfo.Data.Datas groupState : result.data.datas) {
                            MyJoinGroupsUtil.getInstance().addGroup(groupState.group_id, groupState.higo_group_id);
                        }
                    }
                    // type 1 triggers a request for the next page that reuses this listener,
                    // which tracks the last page requested.
                    if (result.data.type == 1) {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        int nextPage = ++page;
                        params.add(new BasicNameValuePair("size", "500"));
                        params.add(new BasicNameValuePair("page", nextPage + ""));
                        params.add(new BasicNameValuePair("channel_id", IMConst.HTTP_PARAM_CHANNEL));
                        params.add(new BasicNameValuePair("source", IMConst.HTTP_PARAM_SOURCE));
                        APIWrapper.post(null, params, "im/open_group_get_allfree", this);
                    }
                }
            }
        });
	}

	/**
	 * 退出或者加入群组
	 */
	public static void groupState(Activity activity, final boolean exit, final String mlsGroupId, final RequestListener<GroupStateInfo> listener) {
	    // The group id is sent as group_id together with the fixed channel and source. The exit
	    // flag selects only the endpoint, not the parameters.
	    List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("group_id", mlsGroupId));
        params.add(new BasicNameValuePair("channel_id", IMConst.HTTP_PARAM_CHANNEL));
        params.add(new BasicNameValuePair("source", IMConst.HTTP_PARAM_SOURCE));
        RequestListener<GroupStateInfo> requestListener = new RequestListener<GroupStateInfo>() {
            @Override
            public void onStart(long requestId) {
                super.onStart(requestId);
                APIWrapper.blockRequest(requestId);
            }
            
            @Override
            public void onException(RequestException e) {
                // Errors are only forwarded; no local state changes, so the joined-group list
                // stays as it was.
                if (listener != null) {
                    listener.onException(e);
                }
            }

            @Override
            public void onComplete(GroupStateInfo result) {
                // The local list and event bus are updated only for a non-null result with
                // error_code 0. The caller's listener receives every result, including null or
                // failed ones.
                if (result != null && result.error_code == 0 ) {
                    if (exit) {
                        MyJoinGroupsUtil.getInstance().removeGroup(mlsGroupId);
                        EventBus.getDefault().post(new GroupEvent(GroupEvent.Event.QUIT_GROUP, mlsGroupId));
                        // For a leave, the tracking ctx records the endpoint, an empty params
                        // value, the time from Util.simpleDateTime and the error code. The code is
                        // always "0" on this branch.
                        String params = "";
                        String time = Util.simpleDateTime();
                        String code = String.valueOf(result.error_code);// 这个字段取error_code
                        String ctx = CTXBuilder.create().kv("url", "im/open_group_del").kv("params", params).kv("time", time).kv("code", code).build();
                        // The page is A_GroupChart, and the spm comes from createSpm with its
                        // default pos of -20 and frame of -1.
                        BIUtils.create().actionClick().setCtx(ctx).setPage("A_GroupChart").setSpm(BIBuilder.createSpm("A_GroupChart", "imInputMsgModules")).execute();
                    } else {
                        MyJoinGroupsUtil.getInstance().addGroup(mlsGroupId, "");//加入群组mid未知
                        EventBus.getDefault().post(new GroupEvent(GroupEvent.Event.JOIN_GROUP, mlsGroupId));
                    }
                }
                if (listener != null) {
                    listener.onComplete(result);
                }
            }
        };
	    // Both cases use the same parameters and listener; only the endpoint path differs.
	    if (exit) {
	        APIWrapper.post(activity, params, "im/open_group_del", requestListener);
	    } else {
	        APIWrapper.post(activity, params, "im/open_group_add", requestListener);
	    }
	}

    
}
