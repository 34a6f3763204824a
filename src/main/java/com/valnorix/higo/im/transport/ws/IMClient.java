/*
 * Keeps one long-lived IM websocket session: builds the URL from the AppConfig given to setConfig,
 * connects through the base class, and moves through DISCONNECTED, PENDING_CONNECT, CONNECTING and
 * CONNECTED. Incoming frames are parsed to an IMEvent, handled on the Handler given to setHandler,
 * and fanned out to every registered Callback. Failures and unexpected closes schedule a delayed
 * ACTION_CONNECT via IMService, with a growing delay and at most five attempts until a connectPush
 * resets the count. While the socket is down after an unexpected close, a static handler re-syncs
 * remote messages every minute.
 */
package com.valnorix.higo.im.transport.ws;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.AppConfig;
import com.valnorix.higo.im.IMService;
import com.valnorix.higo.im.manager.ChatManager;
import com.valnorix.higo.im.transport.http.IMApi;
import com.valnorix.higo.im.transport.ws.model.ConnectPush;
import com.valnorix.higo.im.transport.ws.model.IMMessage;
import com.valnorix.higo.im.transport.ws.model.KickOutPush;
import com.valnorix.higo.im.transport.ws.model.SendSyncPush;
import com.valnorix.higo.im.transport.ws.model.UnReadMsgPush;

import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class IMClient extends WebsocketClient implements Callback {
   private static final String BI_SOCKET_ACTION = "im_socket_message";
   private static IMClient instance;
   /**
    * Read from preferences once when the class loads; later preference writes do not change this
    * value for the running process.
    */
   private static int RECONNECT_BASE_INTERVAL = CommonPreference.getReconnectInterval();
   private static final long MINT_RECONNECT_INTERVAL = RECONNECT_BASE_INTERVAL;
   /**
    * Static, so the minute-by-minute message polling it drives is shared by the whole process, not
    * one client instance.
    */
   private static IMClient.PollHandler mPollHandler = new IMClient.PollHandler();
   private static final int MAX_RETRY_TIMES = 5;
   protected AsyncHttpGet httpGet;
   protected AsyncHttpClient httpClient;
   protected int pingTimeout;
   protected Context mContext;
   protected Gson mGson;
   private Handler mHandler;
   /**
    * Wall-clock time of the last frame, ping or open; onPing measures the gap since this value
    * before updating it.
    */
   private long lastActiveTime;
   private long lastPingTime;
   /**
    * Uses elapsedRealtime, unlike the other timestamps, so the 60-second CONNECTING check in
    * connect is unaffected by clock changes.
    */
   private long lastConnecttingTime;
   private JsonParser mJsonParser;
   protected IMClient.Status mStatus;
   private Set<Callback> callbacks;
   private StringBuilder mHostBuilder;
   protected IMClient.ChatType mChatType;
   /**
    * Counts connection attempts started by connect; it caps both connect and doReconnect and
    * scales the reconnect delay.
    */
   private int retryTimes;
   private Random mRandom;
   private String mHost;
   private String mUserAgent;
   private String mSource;
   private String mToken;
   private String mChannel;
   /**
    * Set by a kickoutPush; while true doReconnect schedules nothing, and only connect(true) clears
    * it.
    */
   private boolean isKickout;

   /**
    * Created lazily on the first call and reused afterwards.
    */
   public static IMClient getInstance() {
      if (instance == null) {
         instance = new IMClient();
      }

      return instance;
   }

   public IMClient() {
      this.pingTimeout = CommonPreference.getTimeout();
      this.mContext = HiGo.getInstance();
      this.mGson = new Gson();
      this.mJsonParser = new JsonParser();
      this.mStatus = IMClient.Status.DISCONNECTED;
      this.callbacks = new CopyOnWriteArraySet<>();
      this.mHostBuilder = new StringBuilder();
      this.mChatType = IMClient.ChatType.BACKEND;
      this.retryTimes = 0;
      this.mRandom = new Random();
      this.mHost = "";
      this.mUserAgent = "";
      this.mSource = "";
      this.mToken = "";
      this.mChannel = "";
      this.isKickout = false;
   }

   public void setHandler(Handler handler) {
      this.mHandler = handler;
   }

   public void connect() {
      this.connect(false);
   }

   /**
    * When pingTimeout is 80001 or the base interval is 5001, a config request stores new reconnect
    * and timeout values in CommonPreference; the fields of this instance keep their current
    * values.
    */
   public void connect(boolean force) {
      if (this.pingTimeout == 80001 || RECONNECT_BASE_INTERVAL == 5001) {
         APIWrapper.post(null, null, IMApi.CONFIG_HUAHUA.path, new RequestListener<String>() {
            public void onComplete(String data) {
               JSONObject jsonData = JSONObject.parseObject(data);
               JSONObject content = JSONObject.parseObject(jsonData.getString("data"));
               JSONObject wss = JSONObject.parseObject(content.getString("ws"));
               int reconnectInterval = wss.getInteger("reconnect_interval");
               int timeout = wss.getInteger("timeout");
               CommonPreference.setReconnectInterval(reconnectInterval);
               CommonPreference.setTimeout(timeout);
            }

            public void onException(RequestException e) {
            }
         });
      }

      // Remote messages are synced on every call, even when there is no token and no connection is
      // attempted.
      ChatManager.getInstance().syncRemoteMessage();
      if (!TextUtils.isEmpty(this.mToken)) {
         this.log("connect", force, this.mStatus, this.retryTimes);
         // A forced connect clears the kick-out flag and retry count; otherwise the call stops
         // once five attempts have been made.
         if (force) {
            this.isKickout = false;
            this.retryTimes = 0;
         } else if (this.retryTimes >= MAX_RETRY_TIMES) {
            return;
         }

         // Repairs a stale status: CONNECTED with no open socket, or CONNECTING for over 60 s, is
         // reported and reset through disconnect so the block below can start a fresh attempt.
         if (this.mSocket == null || !this.mSocket.isOpen()) {
            if (this.mStatus == IMClient.Status.CONNECTED) {
               this.reportTracerLog("logic-error", "CONNECTED but socket is closed");
               this.disconnect();
            } else if (this.mStatus == IMClient.Status.CONNECTING && SystemClock.elapsedRealtime() - this.lastConnecttingTime > 60000L) {
               this.reportTracerLog("logic-error", "CONNECTING cost more than 60s");
               this.disconnect();
            }
         }

         if (this.mStatus == IMClient.Status.DISCONNECTED || this.mStatus == IMClient.Status.PENDING_CONNECT) {
            // Any scheduled reconnect is cancelled first so it cannot start a second attempt on
            // top of this one.
            IMService.cancelAction(this.mContext, IMService.ACTION_CONNECT);
            String hostUrl = this.buildHostUrl();
            if (TextUtils.isEmpty(hostUrl)) {
               this.changeConnectStatus(IMClient.Status.DISCONNECTED);
               this.onDisconnected();
            } else {
               this.httpGet = new AsyncHttpGet(hostUrl);
               this.httpGet.setHeader("User-Agent", this.mUserAgent);
               this.mChatType = IMClient.ChatType.BACKEND;
               this.lastConnecttingTime = SystemClock.elapsedRealtime();
               this.changeConnectStatus(IMClient.Status.CONNECTING);
               if (this.httpClient == null) {
                  this.httpClient = AsyncHttpClient.getDefaultInstance();
               }

               this.internalConnect(this.httpClient, this.httpGet);
               // Reports the host with "https" replaced by "wss"; the token-bearing query string
               // is left out.
               biProgram(CTXBuilder.single("url", this.mHost.replace("https", "wss")));
            }

            // Counted per attempt, not per success; with the limit of five, the sixth non-forced
            // call returns early.
            ++this.retryTimes;
         }
      }

   }

   /**
    * Tears the session down and, unless kicked out or out of retries, schedules a reconnect.
    */
   public void pingTimeout() {
      long now = System.currentTimeMillis();
      long mPingTimeout = this.lastActiveTime - now;
      this.log("ptimeout", mPingTimeout / 1000L);
      this.disconnect();
      this.doReconnect();
   }

   /**
    * Scheduled connect and timeout checks are always cancelled, but the socket is closed only when
    * the status is not already DISCONNECTED, so repeated calls are harmless.
    */
   public void disconnect() {
      this.log("disconnect", this.mStatus);
      IMService.cancelAction(this.mContext, IMService.ACTION_CONNECT);
      IMService.cancelAction(this.mContext, IMService.ACTION_CHECK_TIMEOUT);
      if (this.mStatus != IMClient.Status.DISCONNECTED) {
         this.changeConnectStatus(IMClient.Status.DISCONNECTED);
         this.internalDisconnect();
      }

   }

   public void setConfig(AppConfig config) {
      this.mHost = config.pushHost;
      this.mToken = config.token;
      this.mChannel = config.channel;
      this.mUserAgent = config.userAgent;
      this.mSource = config.source;
   }

   /**
    * Clearing the token makes later connect calls do nothing until setConfig supplies a new one.
    */
   public void shutdown() {
      this.disconnect();
      this.mStatus = IMClient.Status.DISCONNECTED;
      this.mChatType = IMClient.ChatType.BACKEND;
      this.mToken = "";
      this.retryTimes = 0;
   }

   /**
    * Null is rejected, and the set ignores a listener that is already registered.
    */
   public boolean addCallback(Callback listener) {
      return listener == null ? false : this.callbacks.add(listener);
   }

   public boolean removeCallback(Callback listener) {
      return this.callbacks.remove(listener);
   }

   /**
    * Returns host?app_access_token=…&channel_id=…&source=… with the values appended as they are,
    * or null when the token is empty.
    */
   private String buildHostUrl() {
      String url = null;
      if (!TextUtils.isEmpty(this.mToken)) {
         // The shared builder is emptied so each call starts from a blank string.
         this.mHostBuilder.setLength(0);
         this.mHostBuilder.append(this.mHost).append("?app_access_token=").append(this.mToken).append("&channel_id=").append(this.mChannel).append("&source=").append(this.mSource);
         url = this.mHostBuilder.toString();
      }

      return url;
   }

   protected void changeConnectStatus(IMClient.Status status) {
      this.log("updateStatus", this.mStatus, status);
      this.mStatus = status;
   }

   protected void onOpen() {
      this.log("onOpen");
      // Sets the ping baseline so the first onPing reports the interval since the socket opened.
      this.lastPingTime = System.currentTimeMillis();
      this.onActive();
   }

   /**
    * Listeners are told of the failure first; disconnect then sets DISCONNECTED and doReconnect
    * moves it on to PENDING_CONNECT.
    */
   protected void onFailure(Exception exception) {
      this.log("onFailure ", exception);
      this.onConnectFailed(exception == null?"unknow error":exception.getMessage());
      this.disconnect();
      this.doReconnect();
      if (exception != null) {
         biProgram(CTXBuilder.single("error", exception.toString()));
      }

   }

   protected void onMessage(String message) {
      // Every frame, even one that fails to parse, counts as activity and re-arms the timeout
      // check.
      this.onActive();

      try {
         JsonObject pushObj = this.mJsonParser.parse(message).getAsJsonObject();
         String eventName = pushObj.get("event").getAsString();
         IMEvent event = null;

         try {
            // Event names must match an IMEvent constant exactly; valueOf throws for others, which
            // are skipped.
            event = IMEvent.valueOf(eventName);
            if (eventName.equals("connectPush")) {
               biProgram(message);
            }
         } catch (Exception ignored) {
         }

         if (event != null) {
            final JsonObject pushData = pushObj.getAsJsonObject("data");
            this.log("recv::", event, pushData);
            final IMEvent finalEvent = event;
            // Handling runs on the Handler from setHandler, so it must be set before frames
            // arrive; if it is null, the post throws and the outer catch only prints the trace.
            this.mHandler.post(new Runnable() {
               public void run() {
                  IMClient.this.processPushEvent(finalEvent, pushData);
               }
            });
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      biProgram(CTXBuilder.single("message", JSON.toJSONString(message)));
   }

   /**
    * Both gaps are measured before lastPingTime and lastActiveTime are updated.
    */
   protected void onPing() {
      long now = System.currentTimeMillis();
      long mPingInterval = now - this.lastPingTime;
      long mPingTimeout = now - this.lastActiveTime;
      this.lastPingTime = now;
      this.onActive();
      this.log("ping", mPingInterval, mPingTimeout);
   }

   /**
    * Re-posts itself every 60 s, so polling continues until a connectPush removes the pending
    * messages.
    */
   private static void handleMsg() {
      ChatManager.getInstance().syncRemoteMessage();
      mPollHandler.sendEmptyMessageDelayed(0, 60000L);
   }

   protected void onClose(Exception ex) {
      this.log("onClose ", this.mStatus, ex);
      // A close while not DISCONNECTED was not requested by this client, so polling starts and a
      // reconnect is scheduled; otherwise only the cleanup runs.
      if (this.mStatus != IMClient.Status.DISCONNECTED) {
         mPollHandler.sendEmptyMessage(0);
         this.disconnect();
         this.doReconnect();
      } else {
         this.disconnect();
      }

   }

   /**
    * The delay grows linearly with attempts plus up to 10 s of jitter: with a base of 5000 ms and
    * retryTimes 2 it is 10000 plus 0 to 9999 ms.
    */
   private void doReconnect() {
      if (!this.isKickout && this.retryTimes < MAX_RETRY_TIMES) {
         long reconnectInterval = (long)(RECONNECT_BASE_INTERVAL * this.retryTimes) + (long)this.mRandom.nextInt(10000);
         this.log("pending reconnect ", reconnectInterval, "times", this.retryTimes);
         this.changeConnectStatus(IMClient.Status.PENDING_CONNECT);
         IMService.scheduleActionDelay(this.mContext, IMService.ACTION_CONNECT, reconnectInterval);
      }

   }

   private void processPushEvent(IMEvent event, JsonObject data) {
      String jsonStr = data.toString();
      switch(event) {
      case connectPush:
         // A connectPush is the only place CONNECTED is set; it also resets the retry count and
         // stops the fallback polling.
         this.changeConnectStatus(IMClient.Status.CONNECTED);
         IMService.cancelAction(this.mContext, IMService.ACTION_CONNECT);
         this.retryTimes = 0;
         this.onConnected(GsonUtil.fromJsonWithNoException(this.mGson, jsonStr, ConnectPush.class), jsonStr);
         ChatManager.getInstance().syncRemoteMessage();
         mPollHandler.removeCallbacksAndMessages(null);
         break;
      case connectFailPush:
         this.disconnect();
         this.onConnectFailed(jsonStr);
         biProgram(CTXBuilder.single("error", jsonStr));
         break;
      case kickoutPush:
         // The flag is set before disconnect, so nothing later in this session schedules a
         // reconnect.
         this.isKickout = true;
         this.disconnect();
         this.onKickOut(GsonUtil.fromJsonWithNoException(this.mGson, jsonStr, KickOutPush.class), jsonStr);
         break;
      case sendSyncPush:
         this.onSendSync(GsonUtil.fromJsonWithNoException(this.mGson, jsonStr, SendSyncPush.class), jsonStr);
         break;
      case receiveSyncPush:
         this.onReceiveSync(jsonStr);
         break;
      case unreadmsgPush:
         UnReadMsgPush unReadMsgPush = GsonUtil.fromJsonWithNoException(this.mGson, data.toString(), UnReadMsgPush.class);
         if (unReadMsgPush != null && unReadMsgPush.data != null && unReadMsgPush.data.size() > 0) {
            for (IMMessage entity : unReadMsgPush.data) {
               // Only entries with a group_id that is neither empty nor "0" are acknowledged here,
               // each with its own "receivedmsg" frame; listeners still get the whole push.
               if (entity != null && !TextUtils.isEmpty(entity.group_id) && !"0".equals(entity.group_id)) {
                  JsonObject replyData = this.buildReplyData(entity.msg_id);
                  this.sendEvent("receivedmsg", replyData);
               }
            }

            this.onUnReadMessage(unReadMsgPush, jsonStr);
         }
         break;
      case sysmsgPush:
         // Expects both "type" and an "ext" object; if either is missing the exception escapes
         // this Runnable.
         this.onSystemMessage(data.get("type").getAsString(), data.getAsJsonObject("ext").toString());
         break;
      default:
         break;
      }

   }

   /**
    * Sends the same payload shape as group acknowledgements, but under the "userReceivedMsg"
    * event.
    */
   public void replyReceivedPrivateMessage(String msgId) {
      JsonObject data = this.buildReplyData(msgId);
      this.sendEvent("userReceivedMsg", data);
   }

   /**
    * Builds {"type":"unreadmsg","msgIds":[msgId]}, one id per payload.
    */
   private JsonObject buildReplyData(String msgId) {
      JsonObject data = new JsonObject();
      JsonArray array = new JsonArray();
      array.add(new JsonPrimitive(msgId));
      data.addProperty("type", "unreadmsg");
      data.add("msgIds", array);
      return data;
   }

   /**
    * Each call re-arms the timeout check through IMService with the current pingTimeout.
    */
   private void onActive() {
      this.lastActiveTime = System.currentTimeMillis();
      IMService.actionCheckTimeOut(this.mContext, this.pingTimeout);
   }

   /**
    * Failures while building or sending the report are printed and otherwise ignored.
    */
   private void reportTracerLog(String errorType, String error) {
      try {
         JsonObject traceInfo = new JsonObject();
         traceInfo.addProperty("tag", "im-websocket");
         traceInfo.addProperty("event", errorType);
         traceInfo.addProperty("token", this.mToken);
         traceInfo.addProperty("uid", HiGo.getInstance().getAccount().mls_account_id);
         traceInfo.addProperty("info", error);
         APIWrapper.reportError(traceInfo.toString());
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void onConnected(ConnectPush connect, String data) {
      for (Callback callback : this.callbacks) {
         callback.onConnected(connect, data);
      }

   }

   public void onConnectFailed(String data) {
      // Every connect failure is also reported to the error tracer before the listeners run.
      this.reportTracerLog("server-info", data);
      for (Callback callback : this.callbacks) {
         callback.onConnectFailed(data);
      }

   }

   public void onUnReadMessage(UnReadMsgPush message, String data) {
      for (Callback callback : this.callbacks) {
         callback.onUnReadMessage(message, data);
      }

   }

   public void onSystemMessage(String type, String ext) {
      for (Callback callback : this.callbacks) {
         callback.onSystemMessage(type, ext);
      }

   }

   public void onSendSync(SendSyncPush sendSync, String data) {
      for (Callback callback : this.callbacks) {
         callback.onSendSync(sendSync, data);
      }

   }

   public void onReceiveSync(String data) {
      for (Callback callback : this.callbacks) {
         callback.onReceiveSync(data);
      }

   }

   public void onKickOut(KickOutPush kickOut, String data) {
      for (Callback callback : this.callbacks) {
         callback.onKickOut(kickOut, data);
      }

   }

   public void onDisconnected() {
      for (Callback callback : this.callbacks) {
         callback.onDisconnected();
      }

   }

   /**
    * Package-private and static so WebsocketClient can send its close event under the same action
    * and page.
    */
   static void biProgram(String ctx) {
      BIUtils.create().setAction(BI_SOCKET_ACTION).setCtx(ctx).setPage("A_IMSocket").setSpm("A_IMSocket").execute();
   }

   public static enum Status {
      DISCONNECTED,
      PENDING_CONNECT,
      CONNECTING,
      CONNECTED;
   }

   public static enum ChatType {
      PRIVATE,
      GROUP,
      BACKEND;
   }

   private static class PollHandler extends Handler {
      private PollHandler() {
      }

      public void handleMessage(Message msg) {
         switch(msg.what) {
         // Code 0 is the only message this handler acts on.
         case 0:
            IMClient.handleMsg();
         default:
         }
      }
   }
}
