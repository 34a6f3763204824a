// Stand-in for the QQ SDK's global context holder: answers from the running application's context.
package com.tencent.open.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application context that the QQ SDK keeps for itself. {@link #setContext} fixes it; until
 * then the running process's application is used.
 */
public final class Global {

    private static Context context;

    private Global() {
    }

    public static synchronized void setContext(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }

    public static synchronized Context getContext() {
        if (context == null) {
            context = ActivityThread.currentApplication();
        }
        return context;
    }

    public static SharedPreferences getSharedPreferences(String name, int mode) {
        Context c = getContext();
        return c == null ? null : c.getSharedPreferences(name, mode);
    }

    public static String getPackageName() {
        Context c = getContext();
        return c == null ? null : c.getPackageName();
    }
}
