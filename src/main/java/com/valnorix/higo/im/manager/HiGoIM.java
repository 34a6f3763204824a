package com.valnorix.higo.im.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.im.GlobalImListener;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.im.AppConfig;
import com.valnorix.higo.im.GroupStateManager;
import com.valnorix.higo.im.IMConst;
import com.valnorix.higo.im.IMService;
import com.valnorix.higo.im.config.IMConfig;
import com.valnorix.higo.im.db.IMDBHelper;
import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.im.event.UnreadMessageEvent;
import com.valnorix.higo.im.transport.http.HttpMethod;
import com.valnorix.higo.im.transport.http.compatible.AsyncClient;
import com.valnorix.higo.im.transport.http.compatible.RequestHolder;
import com.valnorix.higo.im.transport.http.compatible.RequestObserver;
import com.valnorix.higo.im.transport.ws.IMClient;
import com.valnorix.higo.im.ui.ActivityPrivateChat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * Entry point of the IM layer for the rest of the app: the logged-in user's IM database and
 * notification settings, the private and group session lists, and the push connection
 * (IMClient over IMService) started on login or app entry and shut on logout.
 */
public class HiGoIM {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static HiGoIM instance;

    /**
     * True while ChatManager pulls the full offline history; incremental syncs wait for it.
     */
    public static boolean isGettingHistory = false;

    /**
     * Client that IMRequestHelper sends its requests through; the app's own APIWrapper.
     */
    public AsyncClient httpClient;

    public PrivateSessionManager privateSessionManager;

    public GroupSessionManager groupSessionManager;

    private IMDBHelper dbHelper;
    private String dbUid;
    private IMConfig imConfig;
    private String imConfigAccountId;
    /**
     * Shop of the private chat on screen; "0" means none is shown.
     */
    private String privateChatShopId = "0";
    /**
     * Bound to the main looper and handed to IMClient in onLogin.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized HiGoIM getInstance() {
        if (instance == null) {
            instance = new HiGoIM();
        }
        return instance;
    }

    private HiGoIM() {
        privateSessionManager = new PrivateSessionManager();
        groupSessionManager = new GroupSessionManager();
        // Adapts a RequestHolder to APIWrapper. Map entries become name-value pairs, and a null
        // map sends no parameters.
        httpClient = new AsyncClient() {
            @Override
            public void doRequest(RequestHolder holder, final RequestObserver observer) {
                List<NameValuePair> params = new ArrayList<>();
                if (holder.params != null) {
                    for (Map.Entry<String, String> e : holder.params.entrySet()) {
                        params.add(new BasicNameValuePair(e.getKey(), e.getValue()));
                    }
                }
                RequestListener<String> listener = new RequestListener<String>() {
                    @Override
                    public void onComplete(String response) {
                        observer.onComplete(response);
                    }

                    @Override
                    public void onException(RequestException e) {
                        observer.onException(e);
                    }
                };
                // A non-empty full url takes precedence over the relative path.
                String path = TextUtils.isEmpty(holder.url) ? holder.path : holder.url;
                // Any method other than POST goes out as GET.
                if (holder.method == HttpMethod.POST) {
                    APIWrapper.post(null, params, path, listener);
                } else {
                    APIWrapper.get(null, params, path, listener);
                }
            }
        };
    }

    /**
     * IM database of the logged-in user (mls account id); reopened when the user changes.
     */
    public synchronized IMDBHelper getDBHelper() {
        String uid = currentUid();
        // Compared by uid string. A login as another user closes the old database and opens that
        // user's; the same user keeps the open helper.
        if (dbHelper == null || !uid.equals(dbUid)) {
            if (dbHelper != null) {
                dbHelper.close();
            }
            dbHelper = new IMDBHelper(uid);
            dbUid = uid;
        }
        return dbHelper;
    }

    /**
     * DAO of one IM table; null when the database cannot give it.
     */
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) {
        // Any failure is turned into null, so callers must check the result.
        try {
            return getDBHelper().getDao(clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public PrivateSessionManager getPrivateSessionManager() {
        return privateSessionManager;
    }

    public GroupSessionManager getGroupSessionManager() {
        return groupSessionManager;
    }

    /**
     * Notification settings of the logged-in account; null while nobody is logged in.
     */
    public synchronized IMConfig getImConfig() {
        // Keyed by account_id, unlike the database, which prefers mls_account_id.
        String accountId = HiGo.getInstance().getAccount().account_id;
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        // Rebuilt only when the account changes; the same account gets the same instance.
        if (imConfig == null || !accountId.equals(imConfigAccountId)) {
            imConfig = new IMConfig(accountId);
            imConfigAccountId = accountId;
        }
        return imConfig;
    }

    /**
     * Fallback order is mls_account_id, then account_id, then "0". Without either id, the database
     * of uid "0" is opened.
     */
    private String currentUid() {
        Account account = HiGo.getInstance().getAccount();
        String uid = account.mls_account_id;
        if (TextUtils.isEmpty(uid)) {
            uid = account.account_id;
        }
        return TextUtils.isEmpty(uid) ? "0" : uid;
    }

    /**
     * The app is entered: a logged-in user gets the IM started as on login.
     */
    public void onEnterApp() {
        // Only a logged-in user reaches onLogin, so app entry never connects without an account.
        if (!HiGo.getInstance().needToLogin()) {
            onLogin();
        }
    }

    /**
     * The app is left: notifications show again for every chat and the push connection closes;
     * the token stays, so the next entry reconnects.
     */
    public void onExitApp() {
        ChatNotifyManager.getInstance().forceRest();
        IMService.actionDisconnect(HiGo.getInstance());
    }

    /**
     * A user is logged in: hand the account's token to the push client, connect, and load what
     * the IM needs (server clock, offline history, sessions, joined groups, notify settings).
     */
    public void onLogin() {
        HiGo app = HiGo.getInstance();
        AppConfig config = new AppConfig(IMConst.HTTP_PARAM_SOURCE, ServerConfig.IM_PUSH_URL,
                app.getUserAgent(), ServerConfig.IM_URL);
        // The token, handler and callback are set before actionConnect, so the connection it
        // starts belongs to this account.
        config.token = app.getAccount().token;
        config.channel = IMConst.HTTP_PARAM_CHANNEL;
        IMClient client = IMClient.getInstance();
        client.setConfig(config);
        client.setHandler(mHandler);
        // This runs again on every login and app entry, so addCallback is called each time.
        client.addCallback(GlobalImListener.getInstance());
        IMService.actionConnect(app);

        IMClock.syncTime();
        ChatManager.getInstance().syncHistoryMessage();
        privateSessionManager.refresh();
        groupSessionManager.refresh();
        GroupStateManager.getAllDisturbState();
        ChatNotifyManager.getInstance().syncNotifyConfig();
    }

    /**
     * The user is logged out (or kicked out): the push client drops its token and closes, the
     * sessions in memory are cleared and the user's IM database is closed.
     */
    public void onLogout() {
        // The push connection is shut first; sessions and the database are cleared only after it
        // has been asked to stop.
        IMService.actionShutdown(HiGo.getInstance());
        ChatNotifyManager.getInstance().forceRest();
        // These are reset so the next login starts from the same flags as a fresh start.
        isGettingHistory = false;
        PrivateSessionManager.isFirst = true;
        privateSessionManager.clear(true);
        groupSessionManager.clear(true);
        // Uses the same lock as getDBHelper and getImConfig, so neither can hand out a helper or
        // config while it is closed here.
        synchronized (this) {
            if (dbHelper != null) {
                dbHelper.close();
                dbHelper = null;
                // dbUid is cleared too, so the next getDBHelper opens a new helper even for the
                // same user.
                dbUid = null;
            }
            imConfig = null;
            imConfigAccountId = null;
        }
    }

    /**
     * The local IM tables were emptied: pull the history again and reload the sessions.
     */
    public void onUpdateIMData(boolean isFromLogin) {
        ChatManager.getInstance().syncHistoryMessage(isFromLogin);
        privateSessionManager.refresh();
        groupSessionManager.refresh();
    }

    /**
     * Tells the unread badges the new total of the message's kind (private or group).
     */
    public void onNewUnreadMessage(MessageEntity message) {
        // A null message posts nothing.
        if (message == null) {
            return;
        }
        // Only the total of the message's kind is posted; the other badge keeps its value.
        if (message.isGroupMessage) {
            EventBus.getDefault().post(new UnreadMessageEvent(UnreadMessageEvent.Event.GROUP_UNREAD_CHANGED,
                    groupSessionManager.getTotalUnreadCount()));
        } else {
            EventBus.getDefault().post(new UnreadMessageEvent(UnreadMessageEvent.Event.PRIVATE_UNREAD_CHANGED,
                    privateSessionManager.getTotalUnreadCount()));
        }
    }

    /**
     * The private chat with this shop is on screen, so its messages raise no notification.
     */
    public void resumePrivateChat(String shopId) {
        // Kept so pausePrivateChat can report the same shop as hidden.
        privateChatShopId = shopId;
        ChatNotifyManager.getInstance().onPrivateChatVisiableChanged(shopId, true);
    }

    public void pausePrivateChat() {
        ChatNotifyManager.getInstance().onPrivateChatVisiableChanged(privateChatShopId, false);
        // "0" marks that no private chat is on screen.
        privateChatShopId = "0";
    }

    /**
     * Opens the chat with the official customer service (shop id "1"); asks for login first.
     */
    public static void contactCustomerService(Context context) {
        if (HiGo.getInstance().needToLogin()) {
            HiGo.getInstance().goToLogin();
            return;
        }
        ActivityPrivateChat.open(context, "1", ActivityPrivateChat.SOURCE_UNKNOW);
    }
}
