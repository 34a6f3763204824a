/*
 * Takes the global IM socket callbacks and passes them on to the chat, session and notification
 * managers. Batches of unread pushes and send-sync pushes are converted with BeanConvert. For each
 * message, an EventBus post goes out first, and then HiGoIM, ChatNotifyManager and ChatManager are
 * told, in that order. A kick-out logs the user out through HiGoIM. A connect asks ChatManager to
 * sync missed messages when the push flags it. "comment" system pushes become session system
 * messages.
 */
package com.valnorix.higo.background.im;

import com.valnorix.higo.utils.GsonUtil;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.im.event.MessageEvent;
import com.valnorix.higo.im.manager.ChatManager;
import com.valnorix.higo.im.manager.ChatNotifyManager;
import com.valnorix.higo.im.manager.HiGoIM;
import com.valnorix.higo.im.model.life.CommentPush;
import com.valnorix.higo.im.transport.ws.Callback;
import com.valnorix.higo.im.transport.ws.model.ConnectPush;
import com.valnorix.higo.im.transport.ws.model.KickOutPush;
import com.valnorix.higo.im.transport.ws.model.SendSyncPush;
import com.valnorix.higo.im.transport.ws.model.UnReadMsgPush;
import com.valnorix.higo.im.util.BeanConvert;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于处理所有人都需要关心问题的类
 * <p/>
 * 主要承担用户全局性 IM 接口回调接管
 */
public class GlobalImListener implements Callback {


    private static GlobalImListener instance;

    /**
     * Creates the shared instance on the first call, taking the lock only while the field is still
     * null.
     */
    public static GlobalImListener getInstance() {
        if (instance == null) {
            synchronized (GlobalImListener.class) {
                if (instance == null) {
                    instance = new GlobalImListener();
                }
            }
        }
        return instance;
    }

    private Gson mGson = new Gson();


    @Override
    public void onKickOut(KickOutPush kickOut, String data) {
        // Handled only by logging out; neither the push nor data is read.
        HiGoIM.getInstance().onLogout();
    }

    @Override
    public void onDisconnected() {
    }

    private boolean isShowTiAlert = false;

    /**
     * Returns the generic hint whenever kickerDevice is empty, as it is here. The bracketed form
     * naming the device is built only for a non-empty value.
     */
    private String buildKickoutHint(String kickerUa) {
        // the parsed device info is not shown in the hint
        parseDeviceInfoFromUa(kickerUa);
        String kickerDevice = "";

        if (TextUtils.isEmpty(kickerDevice)) {
            return "另一个设备正在登录此账号，请核对是否为本人操作。";
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("另一台设备").append('[').append(kickerDevice).append(']').append("正在登录此账号，请核对是否为本人操作。");
            return builder.toString();
        }
    }

    /**
     * Formats the text inside the first parenthesised part of a user agent. For "App
     * (android;9;x;M1)" the fields are android, 9, x and M1. Because the platform is android and
     * there are exactly four fields, the result is "M1,android 9"; other platforms give just
     * "platform version". Empty input, no parentheses, or a single field (the exception from
     * infos[1] is caught) all give the empty string.
     */
    private String parseDeviceInfoFromUa(String ua) {
        String result = "";
        if (!TextUtils.isEmpty(ua)) {
            try {
                // Captures one or more characters after "(" up to the next ")", so a match is
                // never empty and the first one ends the loop.
                Pattern pattern = Pattern.compile("\\(([^\\)]+)");
                Matcher m = pattern.matcher(ua);
                String phoneInfo = "";
                while (m.find()) {
                    phoneInfo = m.group(1);
                    if (!TextUtils.isEmpty(phoneInfo)) {
                        break;
                    }
                }
                if (!TextUtils.isEmpty(phoneInfo)) {
                    String[] infos = phoneInfo.split(";");
                    String platform = infos[0];
                    String osVersion = infos[1];
                    StringBuilder builder = new StringBuilder();
                    if ("android".equalsIgnoreCase(platform) && infos.length == 4 && !TextUtils.isEmpty(infos[3])) {
                        builder.append(infos[3]).append(",");
                    }
                    builder.append(platform)
                            .append(" ")
                            .append(osVersion);
                    result = builder.toString();
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    @Override
    public void onConnected(ConnectPush connect, String data) {
        // Syncs only when the connect request data carries needSync equal to 1. A null at any
        // level of the push skips the sync.
        if (connect != null && connect.req != null && connect.req.data != null && connect.req.data.needSync == 1) {
            ChatManager.getInstance().syncUnReceivedMessage();
        }
    }

    @Override
    public void onConnectFailed(String data) {

    }

    @Override
    public void onUnReadMessage(UnReadMsgPush message, String data) {
        if (message != null && message.data != null) {
            List<MessageEntity> messages = BeanConvert.toMessages(message.data);
            for (MessageEntity msg : messages) {
                // Marked unread here, while onSendSync marks the same kind of message as read.
                msg.isUnRead = true;
                // isGroupMessage selects whether the event is the group or the private receive
                // type.
                EventBus.getDefault().post(new MessageEvent(msg.isGroupMessage ? MessageEvent.Event.RECEIVE_GROUP_MESSAGE : MessageEvent.Event.RECEIVE_PRIVATE_MESSAGE, msg));
                HiGoIM.getInstance().onNewUnreadMessage(msg);
                ChatNotifyManager.getInstance().onNewMessage(msg);
                ChatManager.getInstance().onNewMessage(msg);
            }
        }
    }

    @Override
    public void onSystemMessage(String type, String ext) {
        if ("comment".equals(type)) {
            CommentPush sysPush = GsonUtil.fromJsonWithNoException(mGson, ext, CommentPush.class);
            if (sysPush != null) {
                // The push timestamp is multiplied by 1000 before it is passed on, so 5 becomes
                // 5000. A null parse result, or any type other than "comment", is ignored.
                HiGoIM.getInstance().getPrivateSessionManager().onSystemMessage(sysPush.toNickname, sysPush.msg, sysPush.timestamp * 1000);
            }
        }
    }

    @Override
    public void onReceiveSync(String data) {
    }

    @Override
    public void onSendSync(SendSyncPush message, String data) {
        if (message != null && message.data != null) {
            List<MessageEntity> messages = BeanConvert.toMessages(message.data);
            for (MessageEntity msg : messages) {
                // Messages synced from a send are marked read. Otherwise they take the same path
                // as unread pushes, including onNewUnreadMessage.
                msg.isUnRead = false;
                EventBus.getDefault().post(new MessageEvent(msg.isGroupMessage ? MessageEvent.Event.RECEIVE_GROUP_MESSAGE : MessageEvent.Event.RECEIVE_PRIVATE_MESSAGE, msg));
                HiGoIM.getInstance().onNewUnreadMessage(msg);
                ChatNotifyManager.getInstance().onNewMessage(msg);
                ChatManager.getInstance().onNewMessage(msg);
            }
        }
    }
}
