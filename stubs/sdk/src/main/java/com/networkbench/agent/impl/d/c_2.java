// Stand-in for the APM agent's internal log (name kept as the obfuscated build left it): records lines in memory, sends nothing.
package com.networkbench.agent.impl.d;

import java.util.ArrayList;
import java.util.List;

/** {@link #a} takes an ordinary line, {@link #d} an error line; both are kept, newest last. */
public class c_2 {

    static final int MAX_LINES = 200;

    private final List<String> lines = new ArrayList<String>();

    public void a(String message) {
        add("I " + message);
    }

    public void d(String message) {
        add("E " + message);
    }

    public synchronized List<String> getLines() {
        return new ArrayList<String>(lines);
    }

    private synchronized void add(String line) {
        lines.add(line);
        if (lines.size() > MAX_LINES) {
            lines.remove(0);
        }
    }
}
