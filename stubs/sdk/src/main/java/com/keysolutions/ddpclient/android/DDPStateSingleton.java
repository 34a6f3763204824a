// Stand-in for the Android DDP client's state singleton (com.keysolutions.ddpclient.android, which no registry serves): it connects to no server and keeps the resume token it is given.
package com.keysolutions.ddpclient.android;

/**
 * The client's state as {@link DDPBroadcastReceiver} reads it: whether it is connected
 * ({@link #isConnected()}), whether it is logged in ({@link #isLoggedIn()}) and the stored resume
 * token ({@link #getResumeToken()}); {@link #login(String)} logs in with a token. With no server
 * nothing connects.
 */
public class DDPStateSingleton {

    /** Connection states, broadcast as their ordinal under "ddpclient.STATE". */
    public enum DDPSTATE {
        NotLoggedIn,
        Connected,
        LoggedIn,
        Closed
    }

    private String resumeToken;

    /** Connected to the server: never, as there is none. */
    public boolean isConnected() {
        // The stub always reports no connection, whereas the library's singleton reflects the
        // state of its live DDP connection.
        return false;
    }

    /** Logged in: never, as nothing connects. */
    public boolean isLoggedIn() {
        return false;
    }

    /** The resume token kept from the last login attempt, or null. */
    public String getResumeToken() {
        return resumeToken;
    }

    /** Logs in with the resume token: the token is kept, and no server is asked. */
    public void login(String token) {
        // The stub only stores the token, whereas the library sends a resume-token login to the
        // server.
        resumeToken = token;
    }
}
