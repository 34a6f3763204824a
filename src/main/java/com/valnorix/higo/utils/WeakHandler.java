/*
 * Posts runnables and messages on the main looper without the queue keeping them alive. Each
 * posted runnable is wrapped in a WeakRunnable that holds it and this handler only weakly, while
 * the map here holds the runnable and its wrapper strongly. removeCallbacks, and posting the same
 * runnable again, look the wrapper up in that map to take it off the queue. Messages go to the
 * callback, which the inner handler holds weakly and this object strongly.
 */
package com.valnorix.higo.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A main-thread handler whose queued messages and runnables do not keep their owner alive: the
 * queue holds them only weakly, this object holds them strongly, so they go with the view or
 * screen that owns this handler.
 */
public class WeakHandler {

    /**
     * Entries leave the map when their wrapper runs, when they are removed, or when everything is
     * cleared.
     */
    private final Map<Runnable, WeakRunnable> runnables = new HashMap<>();
    private final Handler.Callback callback;
    private final ExecHandler handler;

    public WeakHandler() {
        this(null);
    }

    public WeakHandler(Handler.Callback callback) {
        this.callback = callback;
        handler = new ExecHandler(callback);
    }

    private static class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> callback;

        ExecHandler(Handler.Callback callback) {
            super(Looper.getMainLooper());
            this.callback = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback cb = callback.get();
            if (cb != null) {
                cb.handleMessage(msg);
            }
        }
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> target;
        private final WeakReference<WeakHandler> owner;

        WeakRunnable(Runnable target, WeakHandler owner) {
            this.target = new WeakReference<>(target);
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            Runnable r = target.get();
            WeakHandler h = owner.get();
            // The entry is removed before running, so a runnable that reposts itself keeps its new
            // entry.
            if (h != null && r != null) {
                synchronized (h.runnables) {
                    h.runnables.remove(r);
                }
            }
            if (r != null) {
                r.run();
            }
        }
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        WeakRunnable w = new WeakRunnable(r, this);
        synchronized (runnables) {
            // Posting the same runnable again cancels its pending wrapper, so it runs once, at the
            // new delay.
            WeakRunnable old = runnables.put(r, w);
            if (old != null) {
                handler.removeCallbacks(old);
            }
        }
        return handler.postDelayed(w, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        synchronized (runnables) {
            WeakRunnable w = runnables.remove(r);
            if (w != null) {
                handler.removeCallbacks(w);
            }
        }
    }

    /** Drops the queued messages of that token; null drops everything queued. */
    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
        if (token == null) {
            synchronized (runnables) {
                // Clearing the map together with the queue drops the strong hold on every pending
                // runnable.
                runnables.clear();
            }
        }
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public boolean sendMessageDelayed(Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }
}
