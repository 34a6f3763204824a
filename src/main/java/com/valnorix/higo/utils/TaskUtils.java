package com.valnorix.higo.utils;

import android.os.AsyncTask;

/**
 * Runs background tasks side by side on the shared thread pool (not one after another).
 */
public class TaskUtils {

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        // Tasks started here can overlap, so none may rely on another finishing first.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
