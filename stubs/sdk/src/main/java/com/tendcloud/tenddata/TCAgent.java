// Stand-in for the TalkingData analytics agent: records the page events it is given in memory, sends nothing.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Records page starts and ends and activity resumes and pauses, one line each
 * ("pageStart:fragmentHome", "resume:ActivityMain"). {@link #getEvents()} lets a run read them.
 */
public final class TCAgent {

    static final int MAX_EVENTS = 200;

    private static final List<String> EVENTS = new ArrayList<String>();

    private TCAgent() {
    }

    public static void onPageStart(Context context, String pageName) {
        record("pageStart:" + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        record("pageEnd:" + pageName);
    }

    public static void onResume(Activity activity) {
        record("resume:" + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        record("pause:" + activity.getClass().getSimpleName());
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
