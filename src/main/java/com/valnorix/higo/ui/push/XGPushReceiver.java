/*
 * Handles callbacks from the Tencent XG push SDK. After a successful registration it sends the
 * device token, together with device info from PushTongJiUtil.makePushParams, to the device-create
 * URL. Each notification the SDK shows is stored through TableNotification with a local timestamp.
 * Each pass-through text message has its custom JSON parsed and becomes a local notification. The
 * link url or the mtype code picks where a tap leads, and a static counter supplies the
 * notification id. The unregister, tag and click callbacks do nothing.
 */
package com.valnorix.higo.ui.push;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.database.TableNotification;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.home_choice.ActivityEventOne;
import com.valnorix.higo.ui.home.onlive.ActivityOnLiveInfo;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.mine.ActivityOrderInfo;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.NotificationUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class XGPushReceiver extends XGPushBaseReceiver {

    private static Map<String, Integer> groups = new HashMap<String, Integer>();
    /**
     * Id for the next pass-through notification. Because it is static, every receiver instance in
     * the process shares it, and it starts again at 100000 when the process restarts.
     */
    public static int NOFIFY_ID_START = 100000;
    public static int NOFIFY_ID_GROUP_CHAT_START = 1000000;

    // 注册回调
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // A null context or result ends the callback without registering.
        if (context == null || message == null) {
            return;
        }
        // Only a successful registration carries a token to report; failures are dropped without
        // retry.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            String xinge_token = message.getToken();
            Debug.debug("pushdev", "xinge token--:" + xinge_token);
            tryToRegisterXingeToken(context, xinge_token);
        }
    }

    private void tryToRegisterXingeToken(Context context, String xingeToken) {
        // An empty token skips the request entirely.
        if (!TextUtils.isEmpty(xingeToken)) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("xinge_token", xingeToken));
            nameValuePairs = PushTongJiUtil.makePushParams(context, nameValuePairs);
            // The response and any error are ignored, so if this post fails the server never
            // receives the token.
            APIWrapper.post(null, nameValuePairs, ServerConfig.URL_PUSH_DEVICE_CREATE, new RequestListener<String>() {

                @Override
                public void onException(RequestException exception) {

                }

                @Override
                public void onComplete(String data) {

                }
            });
        }
    }

    // 反注册回调
    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

    // 标签设置回调
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    // 标签删除回调
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    // 通知展示
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        // Copies the message id, title, content and click action from the SDK result into a record
        // for the local notification table.
        XGNotification notific = new XGNotification();
        notific.setMsg_id(notifiShowedRlt.getMsgId());
        notific.setTitle(notifiShowedRlt.getTitle());
        notific.setContent(notifiShowedRlt.getContent());

        // android
        notific.setNotificationActionType(notifiShowedRlt.getNotificationActionType());
        notific.setActivity(notifiShowedRlt.getActivity());

        // The current local time is written as zero-padded year-month-day hour:minute:second on a
        // 24-hour clock, so stored strings sort in time order.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        String formatStr = formatter.format(calendar.getTime());
        notific.setUpdate_time(formatStr);
        TableNotification.save(notific);
    }

    // 通知点击回调
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {

    }

    // 消息透传
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Only JSON parse errors are caught; they are printed and no notification is shown.
        try {
            String pushTitle = message.getTitle();
            String pushContent = message.getContent();
            // The custom content must be a JSON object. optInt and optString return 0 or an empty
            // string for absent keys, so a message without mtype reaches the default branch.
            JSONObject pushJsonCustomTxt = new JSONObject(message.getCustomContent());
            int mtype = pushJsonCustomTxt.optInt("mtype");
            String pushId = pushJsonCustomTxt.optString("push_id");
            String pushValue = pushJsonCustomTxt.optString("value");
            String pushH5Title = pushJsonCustomTxt.optString("h5title");
            String pushGroupId = "";
            if (pushJsonCustomTxt.has("group_id")) {
                pushGroupId = pushJsonCustomTxt.optString("group_id");
            }
            String pushH5Url = pushJsonCustomTxt.optString("url");
            String pushImage = pushJsonCustomTxt.optString("image");
            // A non-empty url takes precedence over every mtype; the web link is passed instead of
            // a target activity class.
            if (!TextUtils.isEmpty(pushH5Url)) {// 点击后打开网页
                NotificationUtils.showNotifiComments(context, pushId, pushTitle, pushContent, pushImage, mtype, pushValue, pushH5Url, NOFIFY_ID_START);
            } else if (mtype == MessageNew.PUSH_TYPE_ORDER) {// 订单消息，点击后打开首页
                NotificationUtils.showNotifiComments(context, pushId, pushTitle, pushContent, pushImage, mtype, pushValue, NOFIFY_ID_START, ActivityMain.class);
            } else if (mtype == MessageNew.PUSH_TYPE_GOODSHARE) {// 点击后打开商详
                NotificationUtils.showNotifiComments(context, pushId, pushTitle, pushContent, pushImage, mtype, pushValue, NOFIFY_ID_START, ActivityGoodInfo.class);
            } else if (mtype == MessageNew.PUSH_TYPE_EVENTONE) {// 点击后打开活动
                NotificationUtils.showNotifiComments(context, pushId, pushTitle, pushContent, pushImage, mtype, pushValue, NOFIFY_ID_START, ActivityEventOne.class);
            } else if (mtype == MessageNew.PUSH_TYPE_GROUP_CHAT_ENTER_MAIN) {// 点击后打开首页
                NotificationUtils.showNotifiComments(context, pushId, pushTitle, pushContent, pushImage, mtype, pushValue, NOFIFY_ID_START, ActivityMain.class);
            } else if (mtype == MessageNew.PUSH_TYPE_GROUP_CHAT_GAG) {
                // This type passes null where the other branches name an activity class.
                NotificationUtils.showNotifiComments(context, pushId, pushTitle, pushContent, pushImage, mtype, pushValue, NOFIFY_ID_START, null);
            } else if (mtype == MessageNew.PUSH_TYPE_TIPS_GOTIT) {
                NotificationUtils.showNotifiComments(context, pushId, pushTitle, pushContent, pushImage, mtype, pushValue, NOFIFY_ID_START, ActivityOrderInfo.class);
            } else if (mtype == MessageNew.PUSH_TYPE_LIVE_SHOW) {// 点击后打开直播详情
                NotificationUtils.showNotifiComments(context, pushId, pushTitle, pushContent, pushImage, mtype, pushValue, NOFIFY_ID_START, ActivityOnLiveInfo.class);
            } else if (mtype == MessageNew.PUSH_TYPE_WEBVIEW) {
                // Only this type uses the h5title field as the notification title in place of the
                // push title.
                NotificationUtils.showNotifiComments(context, pushId, pushH5Title, pushContent, pushImage, mtype, pushValue, NOFIFY_ID_START, ActivityWebView.class);
            } else {
                // An unknown or missing mtype opens the main activity; for example, mtype 0
                // applies when the key is absent.
                NotificationUtils.showNotifiComments(context, pushId, pushTitle, pushContent, pushImage, mtype, pushValue, NOFIFY_ID_START, ActivityMain.class);
            }
            // The counter advances only after a notification call returns, which gives the next
            // message a different id.
            NOFIFY_ID_START += 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
