/*
 * Holds the state of one open chat (token, chat type, peer IM id and the paused flag) and relays
 * IMClient's callbacks to the registered ImPushListeners through the main-thread handler.
 * startChat sets that state, drops held messages, resumes and requests the first history page,
 * whose reply is handed on only if the same chat is still open. Unread pushes are filtered to
 * non-group messages, converted to ImMessage and posted to deliver, which either hands them on or
 * adds them to held while paused. Every other connection event is wrapped as an ImOtherResponse or
 * ImSystemResponse and posted the same way.
 */
package com.valnorix.higo.im.push;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.im.ImApi;
import com.valnorix.higo.im.model.ImHistoryResponse;
import com.valnorix.higo.im.model.ImMessage;
import com.valnorix.higo.im.model.ImOtherResponse;
import com.valnorix.higo.im.model.ImPushResponse;
import com.valnorix.higo.im.model.ImSystemResponse;
import com.valnorix.higo.im.transport.ws.Callback;
import com.valnorix.higo.im.transport.ws.IMClient;
import com.valnorix.higo.im.transport.ws.model.ConnectPush;
import com.valnorix.higo.im.transport.ws.model.IMMessage;
import com.valnorix.higo.im.transport.ws.model.KickOutPush;
import com.valnorix.higo.im.transport.ws.model.SendSyncPush;
import com.valnorix.higo.im.transport.ws.model.UnReadMsgPush;
import com.valnorix.higo.utils.GsonUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Push side of the open private chat, on the app's push connection (IMClient's websocket):
 * startChat loads the first history page of the chat and hands it to the listeners; while the chat
 * screen is resumed, private messages that the connection pushes are handed on as ImMessages, and
 * the other events as they come. pause() holds pushed messages back until resume() (which also
 * reconnects).
 */
public class PushManager implements Callback {

    /**
     * Only PRIVATE lets onUnReadMessage collect messages; with GROUP, or before any startChat
     * (null), each push yields an empty list.
     */
    public enum ChatType {PRIVATE, GROUP}

    /**
     * Created once in getInstance, which also registers it as an IMClient callback.
     */
    private static PushManager instance;
    /**
     * Copy-on-write, so a listener can add or remove listeners inside a callback without breaking
     * the loop that is calling it; each loop walks a snapshot.
     */
    private final List<ImPushListener> listeners = new CopyOnWriteArrayList<ImPushListener>();
    /**
     * Messages that arrived while paused, in arrival order; every access synchronizes on this
     * list.
     */
    private final List<ImMessage> held = new ArrayList<ImMessage>();
    private final Gson gson = new Gson();
    /** The connection's events come on its own thread; the listeners get them on the main thread. */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until startChat; resume checks only that it is non-empty.
     */
    private String token;
    private ChatType chatType;
    private String toId;
    /**
     * Starts true, so anything pushed before the first resume is held rather than delivered.
     */
    private boolean paused = true;

    /**
     * Synchronized so that only one instance is built and it is registered with IMClient only
     * once.
     */
    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
            IMClient.getInstance().addCallback(instance);
        }
        return instance;
    }

    /**
     * The contains check keeps a listener from being added twice, so it hears each event once.
     */
    public void addListener(ImPushListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ImPushListener listener) {
        listeners.remove(listener);
    }

    /**
     * State is set before resume so resume sees the new token, and held is cleared first so
     * messages held for the previous chat are dropped rather than delivered under the new toId. A
     * failed history request reaches no listener.
     */
    public void startChat(String token, ChatType type, final String toId) {
        this.token = token;
        this.chatType = type;
        this.toId = toId;
        synchronized (held) {
            held.clear();
        }
        resume();
        ImApi.fetchHistory(null, toId, "0", "0", new RequestListener<ImHistoryResponse>() {
            @Override
            public void onComplete(ImHistoryResponse result) {
                // The captured toId is compared with the current one: after startChat("A") then
                // startChat("B"), A's late reply fails the check and is dropped.
                if (result != null && result.code == 0 && TextUtils.equals(toId, PushManager.this.toId)) {
                    for (ImPushListener l : listeners) {
                        l.onMessagesLoaded(result, toId);
                    }
                }
            }

            @Override
            public void onException(RequestException exception) {
            }
        });
    }

    /**
     * Without a token this returns early and paused keeps its value; otherwise held is copied and
     * cleared under the lock, then delivered outside it with paused already false.
     */
    public void resume() {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        paused = false;
        // connect() does nothing while the connection is up.
        IMClient.getInstance().connect();
        List<ImMessage> pending;
        synchronized (held) {
            pending = new ArrayList<ImMessage>(held);
            held.clear();
        }
        deliver(pending);
    }

    /**
     * Only sets the flag; the connection stays up and later pushes go to held.
     */
    public void pause() {
        paused = true;
    }

    /**
     * An empty batch returns early, so no empty ImPushResponse is sent; otherwise each listener
     * gets one response for the whole batch, tagged with the current toId.
     */
    private void deliver(List<ImMessage> messages) {
        if (messages.isEmpty()) {
            return;
        }
        if (paused) {
            synchronized (held) {
                held.addAll(messages);
            }
            return;
        }
        ImPushResponse response = new ImPushResponse(messages);
        for (ImPushListener l : listeners) {
            l.onMessagesPushed(response, toId);
        }
    }

    @Override
    public void onUnReadMessage(UnReadMsgPush message, String data) {
        final List<ImMessage> messages = new ArrayList<ImMessage>();
        if (chatType == ChatType.PRIVATE && message != null && message.data != null) {
            for (IMMessage m : message.data) {
                // Only private messages (no group) belong to the private chat.
                if (m != null && (TextUtils.isEmpty(m.group_id) || "0".equals(m.group_id))) {
                    // Converts by writing the IMMessage to JSON and reading it back as an
                    // ImMessage, so fields match by their JSON names; an entry that yields null is
                    // skipped.
                    ImMessage converted = GsonUtil.fromJsonWithNoException(gson, gson.toJson(m), ImMessage.class);
                    if (converted != null) {
                        messages.add(converted);
                    }
                }
            }
        }
        // Posted even when the list is empty; deliver then does nothing.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(messages);
            }
        });
    }

    @Override
    public void onConnected(ConnectPush connect, String data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ImPushListener l : listeners) {
                    l.onRefreshDone();
                }
            }
        });
    }

    /**
     * Each event is told apart only by the name string passed here.
     */
    @Override
    public void onConnectFailed(String data) {
        other("connectFail", data);
    }

    @Override
    public void onSystemMessage(final String type, String ext) {
        final ImSystemResponse response = new ImSystemResponse(type, ext);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ImPushListener l : listeners) {
                    // The event type is passed as the tag argument.
                    l.onSystemResponse(response, type);
                }
            }
        });
    }

    @Override
    public void onSendSync(SendSyncPush sendSync, String data) {
        other("sendSync", data);
    }

    @Override
    public void onReceiveSync(String data) {
        other("receiveSync", data);
    }

    @Override
    public void onKickOut(KickOutPush kickOut, String data) {
        other("kickout", data);
    }

    @Override
    public void onDisconnected() {
        other("disconnected", null);
    }

    /**
     * toId is read when the runnable runs, so it names the chat open at delivery time, not when
     * the event arrived.
     */
    private void other(String event, String data) {
        final ImOtherResponse response = new ImOtherResponse(event, data);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ImPushListener l : listeners) {
                    l.onOtherResponse(response, toId);
                }
            }
        });
    }
}
