// Stand-in for the APM agent's socket event kinds (name kept as the obfuscated build left it).
package com.networkbench.agent.impl.h;

/** A socket event's kind; the native side reports it as the ordinal. */
public enum m_2 {
    SOCKET_DNS,
    SOCKET_CONNECT,
    SOCKET_SSL,
    SOCKET_WRITE,
    SOCKET_CONNECT_JAVA
}
