// Stand-in for the APM agent's event tracer: records the clicks and touches it is given in memory, sends nothing.
package com.networkbench.agent.impl.instrumentation;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Keeps one line per traced event ("click:<view id>", "touch:<view id>:<action>"). */
public final class NBSEventTrace {

    static final int MAX_EVENTS = 200;

    private static final List<String> EVENTS = new ArrayList<String>();

    private NBSEventTrace() {
    }

    public static void onClickEvent(View view) {
        record("click:" + (view == null ? "null" : view.getId()));
    }

    public static void onTouchEvent(View view, MotionEvent event) {
        record("touch:" + (view == null ? "null" : view.getId()) + ":"
                + (event == null ? "null" : event.getActionMasked()));
    }

    public static List<String> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<String>(EVENTS);
        }
    }

    private static void record(String event) {
        synchronized (EVENTS) {
            EVENTS.add(event);
            if (EVENTS.size() > MAX_EVENTS) {
                EVENTS.remove(0);
            }
        }
    }
}
