// Stand-in for the APM agent's app state monitor: counts the screens it is told of in memory, sends nothing.
package com.networkbench.agent.impl.background;

import java.util.ArrayList;
import java.util.List;

/** Keeps the names of the screens that are started and not yet stopped, in start order. */
public class NBSApplicationStateMonitor {

    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    private final List<String> started = new ArrayList<String>();

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void activityStarted(String name) {
        started.add(name);
    }

    public synchronized void activityStopped(String name) {
        started.remove(name);
    }

    public synchronized List<String> getStartedScreens() {
        return new ArrayList<String>(started);
    }
}
