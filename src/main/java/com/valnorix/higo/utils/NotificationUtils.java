/*
 * Turns push messages into system notifications and reports the device's push settings to the
 * server. Each showNotifiComments overload builds the intent to open on tap and hands it to
 * sendNotification. That intent is either an explicit activity intent tagged with keyFrom,
 * keyValue and keyPushId by push type, or an ACTION_VIEW intent for a URL. sendNotification then
 * takes the Android O channel path or the older custom-layout path. uploadPushEnableStatus uses
 * isNotificationEnabled to post which alert types are on, together with the stored push token.
 */
package com.valnorix.higo.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.push.MessageNew;
import com.valnorix.higo.ui.push.PushTongJiUtil;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.squareup.picasso.ImageWrapper;
import com.tencent.open.utils.Global;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NotificationUtils {

    /**
     * String tags for push kinds. Several are written under keyFrom by showNotifiComments, and
     * chatStr also serves as the notification channel id.
     */
    public static final String groupChat = "group_chat";
    public static final String groupChatGag = "group_chat_gag";
    public static final String walletStr = "wallet";
    public static final String orderFaHuoStr = "order_fahuo";
    public static final String eventOneStr = "event_one";
    public static final String unknownStr = "";
    public static final String activitiesStr = "activities";
    public static final String chatStr = "chat";
    public static final String goodsStr = "goods";
    public static final String liveShow = "live_show";
    public static final String webView = "webview";
    public static final String kFromPushIntent = "from_push_intent";
    public static final String tipsGotIt = "tips_got_it";
    public static final String groupChatToMsgList= "group_chat_msg_list";

    public static final String PushIntent = "push_intent";

    public static final String keyFrom = "from";
    public static final String keyValue = "value";
    public static final String keyPushId ="push_id";

    /**
     * Formats the clock as 24-hour hours and minutes, e.g. 14:07, for the time field of the custom
     * notification layout.
     */
    public static final SimpleDateFormat DATE_FORMAT_PART = new SimpleDateFormat("HH:mm");

    public static String currentTimeString() {

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        return DATE_FORMAT_PART.format(cal.getTime());
    }
    /**
     * With a null activityType the tap intent is empty and carries no extras. Otherwise it targets
     * activityType with NEW_TASK, since it may be started from outside an activity, and
     * SINGLE_TOP, so an instance already on top receives it. NOTIFY_ID is both the notification id
     * and the PendingIntent request code, so reusing an id replaces the earlier notification.
     */
    public static void showNotifiComments(Context mContext, String push_id,
                                          String title, String content, String imgUrl, int type,
                                          String value, int NOTIFY_ID, Class<?> activityType){

        Intent notifiIntent;
        if (activityType == null){
            notifiIntent = new Intent();
        }else {
            notifiIntent = new Intent(mContext, activityType);
            notifiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Every branch sets keyFrom and keyPushId; the order and group-chat list types carry
            // no value. For web pages, value goes out as the URL and the title doubles as the page
            // title. Unmatched types get unknownStr.
            switch (type) {
                case MessageNew.PUSH_TYPE_GROUP_CHAT_ENTER_MAIN:
                    notifiIntent.putExtra(keyFrom,groupChatToMsgList);
                    notifiIntent.putExtra(keyPushId,push_id);
                    break;
                case MessageNew.PUSH_TYPE_ORDER:
                    notifiIntent.putExtra(keyFrom, orderFaHuoStr);
                    notifiIntent.putExtra(keyPushId, push_id);
                    break;
                case MessageNew.PUSH_TYPE_TIPS_GOTIT:
                    notifiIntent.putExtra(keyFrom, tipsGotIt);
                    notifiIntent.putExtra(keyValue, value);
                    notifiIntent.putExtra(keyPushId, push_id);
                    break;
                case MessageNew.PUSH_TYPE_ACTIVITIES:    // 活动详情
                    notifiIntent.putExtra(keyFrom, activitiesStr);
                    notifiIntent.putExtra(keyValue, value);
                    notifiIntent.putExtra(keyPushId, push_id);
                    break;
                case MessageNew.PUSH_TYPE_EVENTONE:
                    notifiIntent.putExtra(keyFrom, eventOneStr);
                    notifiIntent.putExtra(keyValue, value);
                    notifiIntent.putExtra(keyPushId, push_id);
                    break;
                case MessageNew.PUSH_TYPE_GOODSHARE:    // 普通商品
                    notifiIntent.putExtra(keyFrom, goodsStr);
                    notifiIntent.putExtra(keyValue, value);
                    notifiIntent.putExtra(keyPushId, push_id);
                    break;
                case MessageNew.PUSH_TYPE_LIVE_SHOW:    // 直播
                    notifiIntent.putExtra(keyFrom, liveShow);
                    notifiIntent.putExtra(keyValue, value);
                    notifiIntent.putExtra(keyPushId, push_id);
                    break;
                case MessageNew.PUSH_TYPE_WEBVIEW:    // 网页
                    notifiIntent.putExtra(keyFrom, webView);
                    notifiIntent.putExtra(ActivityWebView.kTitle, title);
                    notifiIntent.putExtra(ActivityWebView.kUrl, value);
                    notifiIntent.putExtra(keyPushId, push_id);
                    break;
                default:
                    notifiIntent.putExtra(keyFrom, unknownStr);
                    notifiIntent.putExtra(keyPushId, push_id);
                    break;
            }
        }
        sendNotification(mContext,type,push_id,value,NOTIFY_ID,title,content,imgUrl,notifiIntent);
    }

    /**
     * Tapping opens url with ACTION_VIEW, so whatever activity handles that URI responds; type and
     * value still reach sendNotification.
     */
    public static void showNotifiComments(Context mContext, String push_id,
                                          String title, String content, String imgUrl, int type,
                                          String value, String url, int NOTIFY_ID){
        Intent notifiIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        notifiIntent.putExtra("push_id", push_id);
        sendNotification(mContext,type,push_id,value,NOTIFY_ID,title,content,imgUrl,notifiIntent);
    }
    public static void showNotifiComments(Context mContext, String push_id, String url, int NOTIFY_ID){
        Intent notifiIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        notifiIntent.putExtra("push_id", push_id);
        sendNotification(mContext,0,push_id,"",NOTIFY_ID,"","","",notifiIntent);
    }

    /**
     * For type 31 while HiGo.getInstance().isInApp() is true, nothing is posted and the extras go
     * out as a live_action broadcast instead. Otherwise one notification is posted under id:
     * through the platform builder on a channel from Android O, or through NotificationCompat with
     * a custom layout below it. PushTongJiUtil.receivePush is called with the tap intent before
     * each notify.
     */
    private static void sendNotification(Context context,int type,String push_id,String value,int id,String title,String content,String imgUrl,Intent intent){
        if (31 == type && HiGo.getInstance().isInApp())
        {
            Intent mIntent = new Intent();
            mIntent.setAction("live_action");
            mIntent.putExtra(keyFrom,liveShow);
            mIntent.putExtra(keyValue,value);
            mIntent.putExtra(keyPushId,push_id);
            PushTongJiUtil.receivePush(mIntent);
            HiGo.getInstance().sendBroadcast(mIntent);
            return;
        }
        NotificationManager mNotificationManager = (NotificationManager) HiGo.getInstance().getSystemService(HiGo.getInstance().NOTIFICATION_SERVICE);
        // With FLAG_UPDATE_CURRENT and request code id, a later push with the same id refreshes
        // the extras of the existing PendingIntent instead of keeping stale ones.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with its original values performs no
            // operation, so this can run on every push.
            NotificationChannel importance = new NotificationChannel(chatStr, "chatMessage", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(importance);
            Notification mNotification = new Notification.Builder(context, chatStr)
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .build();
            PushTongJiUtil.receivePush(intent);
            mNotificationManager.notify(id, mNotification);
        } else {
            // Big-text style lets long content expand. The vibration pattern waits 100 ms and then
            // vibrates for 250 ms, and the default sound plays.
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(HiGo.getInstance())
                    .setSmallIcon(R.drawable.ic_launcher_small)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setVibrate(new long[]{100, 250}).setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
                mBuilder.setFullScreenIntent(contentIntent,true);
            }

            // The custom layout replaces the standard content view and is filled with title,
            // content, the current HH:mm time and the launcher icon.
            RemoteViews remoteViews = new RemoteViews(Global.getPackageName(),R.layout.custom_layout_notice);

            mBuilder.setContent(remoteViews);
            remoteViews.setTextViewText(R.id.title, title);
            remoteViews.setTextViewText(R.id.content, content);
            remoteViews.setTextViewText(R.id.time, currentTimeString());
            remoteViews.setImageViewBitmap(R.id.littleImage, BitmapFactory.decodeResource(HiGo.getInstance().getResources(), R.drawable.ic_launcher));
            // When an image URL is given, the fetch callback re-posts the same builder under the
            // same id with a 100x100 large image made visible. Because the id matches the post
            // made below, it replaces that notification rather than adding a second one.
            if (!TextUtils.isEmpty(imgUrl)) {

                ImageWrapper.with(context).load(imgUrl).resize(100, 100).fetch(new ImageWrapper.CallBack() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (bitmap != null){
                            // An OutOfMemoryError while attaching the bitmap is caught, so a
                            // failed image post does not crash the callback.
                            try{
                                remoteViews.setViewVisibility(R.id.largeImage,View.VISIBLE);
                                remoteViews.setImageViewBitmap(R.id.largeImage, bitmap);
                                PushTongJiUtil.receivePush(intent);
                                mNotificationManager.notify(id, mBuilder.build());
                            }catch (OutOfMemoryError e){
                                e.printStackTrace();
                            }

                        }
                    }
                });
            }
            PushTongJiUtil.receivePush(intent);
            mNotificationManager.notify(id, mBuilder.build());
        }
    }

    /**
     * The default true is kept below KitKat, with a null context, or when any of the caught
     * reflection errors occurs. Only a completed app-ops check can return false.
     */
    public static boolean isNotificationEnabled(Context context) {

        boolean notificationStatus = true;
        // Android 4.4 以上才有此功能
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || context == null) {
            return notificationStatus;
        }

        try {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass;

            // checkOpNoThrow and OP_POST_NOTIFICATION are hidden, so they are reached by reflection
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod =
                    appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // OP_POST_NOTIFICATION is static, so the argument to get is ignored; the value read is
            // the op code passed to checkOpNoThrow.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // checkOpNoThrow returns a mode instead of throwing; only MODE_ALLOWED counts as
            // enabled.
            notificationStatus = ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return notificationStatus;
    }

    /**
     * Does nothing until HiGo holds a push token. enabled_types becomes "alert" when notifications
     * are on, or "alert,sounds" if a default notification ringtone is also set; when notifications
     * are off, no type is added. An exception while reading these keeps what was built so far, and
     * the post still goes out. The reply and any errors are ignored.
     */
    public static void uploadPushEnableStatus(Activity context) {
        if (!TextUtils.isEmpty(HiGo.getInstance().xmPushToken)) {
            String enabled_types = "";

            try {
                Uri RingtoneURL = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                if (isNotificationEnabled(context)) {
                    enabled_types = "alert";
                    if (RingtoneURL != null) {
                        enabled_types += ",sounds";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("reg_id", HiGo.getInstance().xmPushToken));
            params.add(new BasicNameValuePair("enabled_types", enabled_types));
            // The list returned by makePushParams is what gets posted.
            params = PushTongJiUtil.makePushParams(context,params);
            APIWrapper.post(context, params, ServerConfig.URL_PUSH_UPLOAD_STATUS, new RequestListener<String>() {
                @Override
                public void onComplete(String result) {

                }

                @Override
                public void onException(RequestException ex) {

                }
            });
        }
    }
}
