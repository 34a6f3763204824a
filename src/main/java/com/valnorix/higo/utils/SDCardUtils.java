package com.valnorix.higo.utils;

import android.os.Environment;

/**
 * The shared (external) storage.
 */
public class SDCardUtils {

    /** True when the shared storage is mounted and writable. */
    public static boolean hasSDCard() {
        // A read-only mount reports another state, so it gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
