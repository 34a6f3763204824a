/*
 * Posts Android notifications for incoming private chat messages and keeps IM notification
 * settings in step with the server. onNewMessage checks the notify switch and night window in
 * IMConfig, loads the sender through UserManager, then builds an intent to ActivityPrivateChat and
 * calls showNotification. Notification ids come from per-shop and per-group maps, so repeated
 * messages from one conversation replace a single notification. The visibility callbacks set
 * shared state that suppresses notifications while the session list or that shop's chat is on
 * screen, and they cancel notifications already shown. syncNotifyConfig pulls settings into
 * IMConfig, while updateNotifyConfig and updateNightModelConfig push them back.
 */
package com.valnorix.higo.im.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.config.IMConfig;
import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.im.entity.User;
import com.valnorix.higo.im.model.IMNotifyConfig;
import com.valnorix.higo.im.ui.ActivityPrivateChat;
import com.valnorix.higo.im.util.BeanConvert;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChatNotifyManager {

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static ChatNotifyManager instance;

    /**
     * Formats the current time as zero-padded 24-hour HH:mm, so comparing it with the night bounds
     * as strings matches clock order, e.g. "09:05" < "22:00".
     */
    static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Maps shopId to its notification id so later messages from the same shop reuse one id; no
     * entry is removed in this class.
     */
    private Map<String, Integer> privateChatNotifyMap = new HashMap<>();

    /**
     * Private ids start at 10000 and group ids at 100000, so the two ranges stay apart until 90000
     * private ids have been handed out.
     */
    private AtomicInteger nextPrivateNotifyId = new AtomicInteger(10000);

    private Map<String, Integer> groupChatNotifyMap = new HashMap<>();

    private AtomicInteger nextGroupNotifyId = new AtomicInteger(100000);

    /**
     * True while the private session list is on screen; canNotifyPrivateChat then refuses every
     * private notification.
     */
    private boolean isPrivateSessionVisiable = false;

    /**
     * shopId of the chat on screen, or "0" when none; a message whose shopId equals it is not
     * notified.
     */
    private String chatShopId = "0";

    private NotificationManager notificationManager;

    /**
     * Reads the system NotificationManager from the application object, so HiGo must be set up
     * before first use.
     */
    public ChatNotifyManager() {
        notificationManager = (NotificationManager) HiGo.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static ChatNotifyManager getInstance() {
        if (instance == null) {
            instance = new ChatNotifyManager();
        }
        return instance;
    }

    /**
     * 单聊会话列表是否可见变化，用于控制会话列表通知逻辑
     * @param visiable
     */
    public void onPrivateSessionVisiableChanged(boolean visiable) {
        // When the list becomes visible, every private notification posted so far is cancelled,
        // but the map keeps the ids for reuse.
        isPrivateSessionVisiable = visiable;
        if (visiable) {
            for (Integer id : privateChatNotifyMap.values()) {
                notificationManager.cancel(id);
            }
        }
    }

    /**
     * 私聊聊天窗口是否可见变化，当切入后台时，此flag位置0，保证有消息时有通知
     * @param shopId
     * @param visiable
     */
    public void onPrivateChatVisiableChanged(String shopId, boolean visiable) {
        // Hiding resets to "0" rather than null, keeping chatShopId usable as the receiver of
        // equals in canNotifyPrivateChat.
        chatShopId = visiable ? shopId : "0";
        if (visiable) {
            // Only the notification of the chat being opened is cancelled; other shops'
            // notifications stay.
            Integer id = privateChatNotifyMap.get(shopId);
            if (id != null) {
                notificationManager.cancel(id);
            }
        }
    }

    /**
     * Clears both visibility states so later private messages can notify again; posted
     * notifications and the id maps are left untouched.
     */
    public void forceRest() {
        isPrivateSessionVisiable = false;
        chatShopId = "0";
    }

    /**
     * The switch and night checks run at once, but the sender lookup is asynchronous, so
     * visibility is tested later inside the callback. If the lookup fails, AsyncLoad's default
     * onFailed does nothing and no notification appears; group messages pass the outer checks but
     * are dropped in the callback.
     */
    public void onNewMessage(MessageEntity message) {
        final IMConfig config = HiGoIM.getInstance().getImConfig();
        if (config != null && checkNoticeAble()) {
            // Final alias so the anonymous callback can use the message.
            final MessageEntity lastMessage = message;
            UserManager.getInstance().fetchByUid(null, message.from, new AsyncLoad<User>() {
                @Override
                public void onSuccess(User user) {
                    if (!lastMessage.isGroupMessage && canNotifyPrivateChat(lastMessage.shopId)) {
                        String name = user.nickName;
                        String content = BeanConvert.packSessionContent(lastMessage);
                        // Reuses the shop's existing id, so a second message from the same shop
                        // replaces the first notification instead of stacking.
                        int id = getNotificationId(lastMessage);

                        Context context = HiGo.getInstance();
                        Intent intent = new Intent(context, ActivityPrivateChat.class);
                        // NEW_TASK is needed because the activity is started from the application
                        // context; SINGLE_TOP reuses the chat if it is already on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("shop_id", lastMessage.shopId);
                        intent.putExtra("source", ActivityPrivateChat.SOURCE_NOTIFICATION);
                        // Sound and vibrate are read when the callback runs, so a settings change
                        // made during the lookup still applies.
                        showNotification(context, name, content, id, config.getNoticeSoundStatus(),
                                config.getNoticeVibrateStatus(), intent);
                    }
                }
            });
        }
    }

    public void syncNotifyConfig() {
        // Errors are ignored, leaving local settings as they were; each settings group is applied
        // only when present, with 1 meaning on and any other value off.
        APIWrapper.post(null, null, "im/settings", new RequestListener<IMNotifyConfig>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(IMNotifyConfig response) {
                IMConfig config = HiGoIM.getInstance().getImConfig();
                if (config != null) {
                    if (response != null && response.data != null) {
                        if (response.data.messageTip != null) {
                            config.setNoticeStatus(response.data.messageTip.notifySwitch == 1);
                            config.setNoticeSoundStatus(response.data.messageTip.sound == 1);
                            config.setNoticeVibrateStatus(response.data.messageTip.vibrate == 1);
                        }
                        if (response.data.noDisturb != null) {
                            config.setNightModelStatus(response.data.noDisturb.nightModelSwitch == 1);
                            // Bounds are kept as received; checkNoticeAble compares them with the
                            // current time as HH:mm strings.
                            config.setNightModelStartTime(response.data.noDisturb.beginTime);
                            config.setNightModelEndTime(response.data.noDisturb.endTime);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the three switches as "1" or "0" with no listener, so the result of the request is not
     * observed.
     */
    public void updateNotifyConfig() {
        IMConfig config = HiGoIM.getInstance().getImConfig();
        if (config != null) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("switch", config.getNoticeStatus() ? "1" : "0"));
            params.add(new BasicNameValuePair("sound", config.getNoticeSoundStatus() ? "1" : "0"));
            params.add(new BasicNameValuePair("vibrate", config.getNoticeVibrateStatus() ? "1" : "0"));
            APIWrapper.post(null, params, "im/open_messagetip_setting", null);
        }
    }

    public void updateNightModelConfig() {
        IMConfig config = HiGoIM.getInstance().getImConfig();
        if (config != null) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("switch", config.getNightModelStatus() ? "1" : "0"));
            params.add(new BasicNameValuePair("begin_time", config.getNightModelStartTime()));
            params.add(new BasicNameValuePair("end_time", config.getNightModelEndTime()));
            // Sends the device time zone id alongside the bounds, which are local clock times.
            params.add(new BasicNameValuePair("time_zone", TimeZone.getDefault().getID()));
            APIWrapper.post(null, params, "im/open_nodisturb_setting", null);
        }
    }

    /**
     * Returns false when there is no config or notifications are off; otherwise it returns false
     * only inside the night window, whose bounds count as inside.
     */
    private boolean checkNoticeAble() {
        boolean result = true;
        IMConfig config = HiGoIM.getInstance().getImConfig();
        if (config != null && config.getNoticeStatus()) {
            if (config.getNightModelStatus()) {
                String startTime = config.getNightModelStartTime();
                String endTime = config.getNightModelEndTime();
                String now = timeFormat.format(new Date());

                // A start later than the end means the window crosses midnight: with 22:00 to
                // 08:00, both 23:30 and 07:00 are blocked while 12:00 passes.
                if (startTime.compareTo(endTime) > 0) {
                    if (now.compareTo(startTime) >= 0 || now.compareTo(endTime) <= 0) {
                        result = false;
                    }
                } else {
                    // Same-day window: with 13:00 to 15:00, 14:00 is blocked and 16:00 passes;
                    // equal bounds block only that one minute.
                    if (now.compareTo(endTime) <= 0 && now.compareTo(startTime) >= 0) {
                        result = false;
                    }
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    private boolean canNotifyPrivateChat(String shopId) {
        return !isPrivateSessionVisiable && !chatShopId.equals(shopId);
    }

    /**
     * Group messages are keyed by groupId in the group map, and private ones by shopId in the
     * private map.
     */
    private int getNotificationId(MessageEntity message) {
        if (message.isGroupMessage) {
            return getNotificationId(groupChatNotifyMap, message.groupId, nextGroupNotifyId);
        } else {
            return getNotificationId(privateChatNotifyMap, message.shopId, nextPrivateNotifyId);
        }
    }

    /**
     * The first time a key is seen it takes the counter's next value and stores it; HashMap
     * accepts a null key, so messages without a shopId share one id.
     */
    private int getNotificationId(Map<String, Integer> notifyMap, String key, AtomicInteger nextId) {
        int result;
        Integer id = notifyMap.get(key);
        if (id == null) {
            result = nextId.getAndIncrement();
            notifyMap.put(key, result);
        } else {
            result = id.intValue();
        }
        return result;
    }

    public void showNotification(Context context, String contentTitle, String contentText,
                                 int id, boolean hasSound, boolean hasVibrate, Intent intent) {
        // The notification id is also the request code, so each conversation gets its own
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras on a repeat message.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O notifications need a channel; each sound and vibrate combination uses its
        // own channel.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            // A channel's sound and vibration cannot be changed by the app once it is created,
            // hence one id per combination: sound on with vibrate off gives "chat", sound off with
            // vibrate on gives "chat_nosound_vibrate".
            String channelId = "chat" + (hasSound ? "" : "_nosound") + (hasVibrate ? "_vibrate" : "");
            NotificationChannel mChannel = new NotificationChannel(channelId, "chatMessage",
                    NotificationManager.IMPORTANCE_HIGH);
            if (!hasSound) {
                mChannel.setSound(null, null);
            }
            mChannel.enableVibration(hasVibrate);
            // Creating a channel id that already exists does not change its sound or vibration, so
            // repeating this for every notification leaves it as first made.
            mNotificationManager.createNotificationChannel(mChannel);

            Notification n = new Notification.Builder(context, channelId)
                    .setContentTitle(contentTitle)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentText(contentText)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();

            mNotificationManager.notify(id, n);

        } else {
            assert mNotificationManager != null;
            android.app.Notification.Builder mBuilder = new Notification.Builder(context);
            mBuilder.setAutoCancel(true)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pendingIntent);
            // Before Android O the lights default is always on, and sound and vibration are OR-ed
            // in as flags, e.g. both on gives DEFAULT_LIGHTS|DEFAULT_SOUND|DEFAULT_VIBRATE.
            int defaultsValue = Notification.DEFAULT_LIGHTS;
            if (hasSound) {
                defaultsValue |= Notification.DEFAULT_SOUND;
            }
            if (hasVibrate) {
                defaultsValue |= Notification.DEFAULT_VIBRATE;
            }
            mBuilder.setDefaults(defaultsValue);

            mNotificationManager.notify(id, mBuilder.getNotification());
        }
    }
}
