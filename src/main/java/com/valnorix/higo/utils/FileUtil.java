package com.valnorix.higo.utils;

import android.graphics.Bitmap;

import java.io.File;

/**
 * File helpers: pictures written as JPEG, folder sizes (in MB) and folder removal.
 */
public class FileUtil {

    /** Writes the bitmap as a JPEG of that quality to the path, making its folders first. */
    public static boolean writeImage(Bitmap bm, String path, int quality) {
        return BitmapUtil.saveBitmap2file(bm, new File(path), Bitmap.CompressFormat.JPEG, quality);
    }

    /** The size of everything in the folder, in whole megabytes. */
    public static long getFolderSize(File dir) {
        // Integer division drops the remainder: 1.9 MB of files reports 1, and anything under 1 MB
        // reports 0.
        return sizeOf(dir) / (1024 * 1024);
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null for a folder that can't be read; it counts as 0.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** Removes the folder with all it holds. */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        // A folder is removed only once empty, so if any child was left this returns false.
        return dir.delete();
    }
}
