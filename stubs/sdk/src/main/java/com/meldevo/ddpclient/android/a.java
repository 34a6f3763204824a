// Stand-in for the DDP client library's client (name kept as the obfuscated build left it): it connects to no server and keeps the resume token it is given.
package com.meldevo.ddpclient.android;

/**
 * The client's state as {@link DDPBroadcastReceiver} reads it: whether it is connected
 * ({@link #g()}), whether it is logged in ({@link #h()}) and the stored resume token
 * ({@link #i()}); {@link #d(String)} logs in with a token. With no server nothing connects.
 */
public class a {

    private String resumeToken;

    /** Connected to the server: never, as there is none. */
    public boolean g() {
        return false;
    }

    /** Logged in: never, as nothing connects. */
    public boolean h() {
        return false;
    }

    /** The resume token kept from the last login attempt, or null. */
    public String i() {
        return resumeToken;
    }

    /** Logs in with the resume token: the token is kept, and no server is asked. */
    public void d(String token) {
        resumeToken = token;
    }
}
