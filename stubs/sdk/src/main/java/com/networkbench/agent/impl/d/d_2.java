// Stand-in for the APM agent's log factory (name kept as the obfuscated build left it): hands out its one in-memory log.
package com.networkbench.agent.impl.d;

public final class d_2 {

    private static final c_2 LOG = new c_2();

    private d_2() {
    }

    public static c_2 a() {
        return LOG;
    }
}
