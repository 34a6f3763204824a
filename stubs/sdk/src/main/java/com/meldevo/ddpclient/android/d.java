// Stand-in for the DDP client library's connection states (name kept as the obfuscated build left it).
package com.meldevo.ddpclient.android;

/** Connection states that the client broadcasts as their ordinal under "ddpclient.STATE". */
public enum d {
    Disconnected,
    Connected,
    LoggedIn,
    NotLoggedIn,
    Closed
}
