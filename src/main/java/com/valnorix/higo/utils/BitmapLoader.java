package com.valnorix.higo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Loads pictures from files and from the app's assets.
 */
public class BitmapLoader {

    /** A file's picture with its longer side at most maxSize. */
    public static Bitmap decodeFile(String path, int maxSize) {
        return BitmapUtil.decodeScaled(path, maxSize);
    }

    /** The EXIF rotation of a picture file in degrees. */
    public static int readRotation(String path) {
        return BitmapUtil.readPictureDegree(path);
    }

    public static Bitmap rotate(Bitmap bitmap, int degree) {
        return BitmapUtil.rotate(bitmap, degree);
    }

    /** An asset's picture, decoded at 1/sampleSize of its size in that pixel format; null on failure. */
    public static Bitmap loadBitmap(Context context, String assetName, int sampleSize, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size below 1 is raised to 1, full size; BitmapFactory rounds other values down
        // to a power of two, so 3 decodes at 1/2.
        options.inSampleSize = Math.max(1, sampleSize);
        options.inPreferredConfig = config;
        try {
            InputStream in = context.getAssets().open(assetName);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                // The stream is closed whether decoding returns or throws; a missing asset or read
                // error gives null.
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
