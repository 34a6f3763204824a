/*
 * Shows the live room's recommended-goods dialog. When called from a live screen, it fetches that
 * room's goods list from the server and opens the dialog on a successful reply.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.ui.liveRecommend.LiveRecommendDialog;
import com.valnorix.higo.ui.liveRecommend.LiveRecommendModel;
import com.valnorix.higo.ui.rtmp.RtmpActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONObject;

/**
 * @Description 商品推荐
 */
public class SFLiveRecommendGoodsImpl implements SchemeFilter {

    private static final String KEY_ACTIVITY_ID = "activity_id";

    @Override
    public void process(Context context, JSONObject paramObj, String key, String biParams) {
        // The link parameters need only be non-null. The room id comes from the RtmpActivity's
        // mActivityId field, not from paramObj, and any other context does nothing.
        if(paramObj != null && context instanceof RtmpActivity){
            final RtmpActivity activity = (RtmpActivity) context;
            //各参数
            List<NameValuePair> params=new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(KEY_ACTIVITY_ID, activity.mActivityId));
            // Requests page 1 with a page size of 50; no later page is requested here.
            params.add(new BasicNameValuePair("p", "1"));
            params.add(new BasicNameValuePair("size", "50"));
            //请求商品推荐
            APIWrapper.get(activity, "live/Get_live_goods_list", params, true, new RequestListener<LiveRecommendModel>() {

                @Override
                public void onException(RequestException e) {

                }
                @Override
                public void onComplete(LiveRecommendModel result) {
                    // Only code 0 opens the dialog. The dialog is obtained from showDlg, filled
                    // with the result and the room id, then shown, in that order.
                    if (result.code == 0) {
                        LiveRecommendDialog liveRecommendDialog = LiveRecommendDialog.showDlg(activity);
                        liveRecommendDialog.setData(result, activity.mActivityId);
                        liveRecommendDialog.show();
                    }
                }
            });

        }
    }

}
