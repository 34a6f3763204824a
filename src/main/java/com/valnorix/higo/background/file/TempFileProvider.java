package com.valnorix.higo.background.file;

import com.valnorix.higo.background.cache_path.PathManager;

import java.io.File;

/**
 * Files for pictures taken for a chat, in the app's photo dir.
 */
public class TempFileProvider {

    /**
     * Counts across all calls and is guarded by the synchronized method.
     */
    private static int sequence;

    /** A new file each call. */
    public static synchronized File newImageFile() {
        // The counter keeps two calls in the same millisecond from getting the same name.
        return new File(PathManager.getCropPhotoDir(), "chat_" + System.currentTimeMillis() + "_" + (sequence++) + ".jpg");
    }
}
