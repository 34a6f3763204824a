package com.valnorix.higo.background.cache_path;

import com.valnorix.higo.background.HiGo;

import java.io.File;

/**
 * Where the app keeps its files: cropped and watermarked photos, cached videos and the
 * downloaded area list, under the app's own external files dir (its internal one if there is
 * none).
 */
public class PathManager {

    /**
     * Keeps apart file names created within the same millisecond, e.g. crop_<millis>_0.jpg and
     * crop_<millis>_1.jpg.
     */
    private static int sequence;

    private static File root() {
        // Null when external storage is not available.
        File dir = HiGo.getInstance().getExternalFilesDir(null);
        return dir != null ? dir : HiGo.getInstance().getFilesDir();
    }

    private static File dir(String name) {
        File dir = new File(root(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getCropPhotoDir() {
        return dir("crop_photo");
    }

    public static File getVideoDir() {
        return dir("video");
    }

    /** A new file in the photo dir for each call, so photos saved one after another keep apart. */
    public static synchronized File getCropPhotoPath() {
        return new File(getCropPhotoDir(), "crop_" + System.currentTimeMillis() + "_" + (sequence++) + ".jpg");
    }

    /** The area list (provinces, cities, districts) once one is downloaded; the picker falls back to assets/area.txt. */
    public static File getAreaRealFile() {
        // Not created here; the file exists only once a download has finished.
        return new File(root(), "area.txt");
    }
}
