// Stand-in for the APM agent's socket tables (name kept as the obfuscated build left it): holds events in memory, sends nothing.
package com.networkbench.agent.impl.h;

import com.networkbench.agent.impl.tracing.SocketEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link #a()} holds the recorded events by kind and host, {@link #b()} the connects still
 * waiting for their first write, by socket descriptor. {@link #a(String)} and {@link #b(String)}
 * tell whether a host's DNS lookup, and its connect or TLS handshake, are to be recorded: every
 * named host is.
 */
public final class b_2 {

    private static final Map<l, SocketEvent> EVENTS = new ConcurrentHashMap<l, SocketEvent>();
    private static final Map<Integer, SocketEvent> PENDING = new ConcurrentHashMap<Integer, SocketEvent>();

    private b_2() {
    }

    public static Map<l, SocketEvent> a() {
        return EVENTS;
    }

    public static Map<Integer, SocketEvent> b() {
        return PENDING;
    }

    public static boolean a(String host) {
        return host != null && host.length() > 0;
    }

    public static boolean b(String host) {
        return host != null && host.length() > 0;
    }
}
