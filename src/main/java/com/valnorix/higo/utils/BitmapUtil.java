package com.valnorix.higo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Decodes, scales, rotates, captures, marks and saves bitmaps.
 */
public class BitmapUtil {

    /** The EXIF rotation of a picture file in degrees, 0 when it has none. */
    public static int readPictureDegree(String path) {
        try {
            // Orientations other than the three plain rotations, such as flips, count as 0, as
            // does an unreadable file.
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bitmap rotate(Bitmap bitmap, int degree) {
        // Gives back the same bitmap, not a copy, when there is nothing to turn; -90 is not a
        // multiple of 360 and turns the other way.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * Rotates by the degrees and scales down so that the longer side is at most maxSize (never
     * up); the source is recycled when asked and a new bitmap was made.
     */
    public static Bitmap rotateAndScale(Bitmap bitmap, int degree, float maxSize, boolean recycleSrc) {
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Only ever scales down: a longer side of 4000 with maxSize 1600 gives 0.4; maxSize 0 or
        // below means no scaling.
        float scale = longer > maxSize && maxSize > 0 ? maxSize / longer : 1f;
        if (scale == 1f && degree % 360 == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postRotate(degree);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        // createBitmap may return the source itself when nothing changes, and that one must not be
        // recycled.
        if (recycleSrc && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    private static int sampleSize(int width, int height, int maxSize) {
        int sample = 1;
        // Largest power of two that keeps the longer side at least maxSize: 4000 and 1000 give 4,
        // a 1000 px decode. The exact fit is left to rotateAndScale.
        while (Math.max(width, height) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        return sample;
    }

    /** Decodes a file with its longer side brought to at most maxSize. */
    public static Bitmap decodeScaled(String path, int maxSize) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // This pass reads only the size; a file that can't be decoded leaves outWidth at -1 and
        // gives null.
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            return null;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sampleSize(o.outWidth, o.outHeight, maxSize);
        // The subsampled decode is under twice maxSize on its longer side; rotateAndScale trims it
        // to maxSize and recycles the larger decode. A failed decode stays null.
        return rotateAndScale(BitmapFactory.decodeFile(path, o), 0, maxSize, true);
    }

    /** Decodes a file upright (its EXIF rotation applied), its longer side at most maxSize. */
    public static Bitmap loadBitmap(String path, int maxSize) {
        Bitmap bitmap = decodeScaled(path, maxSize);
        // BitmapFactory ignores EXIF, so the turn is applied here; the scale is already 1, so only
        // the rotation happens.
        return bitmap == null ? null : rotateAndScale(bitmap, readPictureDegree(path), maxSize, true);
    }

    public static Bitmap loadBitmap(String path) {
        return loadBitmap(path, 1600);
    }

    /** The upload size of a picture: upright, longer side at most 1080. */
    public static Bitmap compressRotateBitmap(String path) {
        return loadBitmap(path, 1080);
    }

    /** The large upload size of a picture: upright, longer side at most 1600. */
    public static Bitmap compressRotateBitmapBig(String path) {
        return loadBitmap(path, 1600);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Always JPEG at quality 90, so any transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public static boolean saveBitmap2file(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || file == null) {
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // If the folders can't be made, opening the stream throws and false is returned.
            dir.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, quality, out);
            out.flush();
            out.close();
            return ok;
        } catch (Exception e) {
            return false;
        }
    }

    /** The view drawn into a new bitmap at its current size; null before it has a size. */
    public static Bitmap getViewBitmap(View view) {
        if (view == null) {
            return null;
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            // A view never laid out is measured without limits and laid out at the size it asks
            // for; a view that asks for none still gives null.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        return getBitmapByCanvas(view);
    }

    /** Draws the view as laid out onto a white canvas of its size. */
    public static Bitmap getBitmapByCanvas(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White under the view, so its transparent parts come out white.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** Writes the mark text into the lower right corner of a copy of the picture. */
    public static Bitmap makeWaterMark(Bitmap src, String mark) {
        if (src == null) {
            return null;
        }
        // A mutable ARGB copy, so the source is left untouched.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAlpha(200);
        // Text size is 1/25 of the width, at least 12 px: 1080 px wide gives 43.2.
        paint.setTextSize(Math.max(12, result.getWidth() / 25f));
        paint.setShadowLayer(2f, 1f, 1f, Color.GRAY);
        float margin = paint.getTextSize() / 2;
        float width = paint.measureText(mark == null ? "" : mark);
        // The text's right edge sits one margin from the right; its baseline sits one margin above
        // the bottom.
        canvas.drawText(mark == null ? "" : mark, result.getWidth() - width - margin, result.getHeight() - margin, paint);
        return result;
    }

    /** A circle cut from the middle of the picture. */
    public static Bitmap getRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The square side is the shorter side: 800×600 gives 600, and the shift of 100 px left
        // keeps the middle.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        m.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }
}
