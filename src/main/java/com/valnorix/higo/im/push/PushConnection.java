package com.valnorix.higo.im.push;

import android.text.TextUtils;

import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.IMService;

/**
 * The push connection of the logged-in user. It hands on to the app's one push connection,
 * IMClient's websocket to ServerConfig.IM_PUSH_URL, through IMService's actions.
 */
public class PushConnection {

    public enum ReconnectMode {
        /** Connect unless connected. */
        RECONNECT_AUTO,
        /** Drop the current connection and connect again (the network changed). */
        RECONNECT_FORCE
    }

    /** Gives the session the connection is opened for. */
    public interface InfoProvider {
        String getToken();
    }

    private static PushConnection instance;
    /**
     * Must be set before connect; while it is null, connect does nothing.
     */
    private InfoProvider infoProvider;

    public static synchronized PushConnection getInstance() {
        if (instance == null) {
            instance = new PushConnection();
        }
        return instance;
    }

    public void setInfoProvider(InfoProvider provider) {
        this.infoProvider = provider;
    }

    /**
     * userId is only checked for being non-empty; it is not passed to the service.
     */
    public void connect(String userId, ReconnectMode mode) {
        // Without a user or a session there is nothing to connect for.
        if (TextUtils.isEmpty(userId) || infoProvider == null || TextUtils.isEmpty(infoProvider.getToken())) {
            return;
        }
        // Any other mode, null included, connects only when not already connected.
        if (mode == ReconnectMode.RECONNECT_FORCE) {
            IMService.actionConnectForce(HiGo.getInstance());
        } else {
            IMService.actionConnect(HiGo.getInstance());
        }
    }

    /**
     * Closes the connection but keeps the token, as on app exit; a later connect reopens it.
     */
    public void disconnect() {
        IMService.actionDisconnect(HiGo.getInstance());
    }

    /**
     * Used as on logout: the service drops the token as well as the connection.
     */
    public void shutdown() {
        IMService.actionShutdown(HiGo.getInstance());
    }
}
