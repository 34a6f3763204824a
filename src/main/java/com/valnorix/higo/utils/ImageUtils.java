/*
 * Groups bitmap helpers used around image views. Two Picasso Transformations replace and recycle
 * their source bitmap. Blurring downsamples to one eighth and runs a two-pass box blur. The async
 * task does this off the main thread and stores results in the shared LruCache under the caller's
 * key. Saving writes a timestamped JPEG through BitmapUtil, and saveToGallery then registers it
 * with MediaStore and the media scanner.
 */
package com.valnorix.higo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Picture helpers: Picasso transformations (circle, rounded corners), blurring with a memory
 * cache, screen shots and saving to files or the gallery.
 */
public class ImageUtils {

    /** Blurred pictures by their source URL. */
    public static final LruCache<String, Bitmap> lruMemoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
                // The cache is sized in bytes: its limit is a sixteenth of the maximum heap, and
                // each entry counts its bitmap's byte count. For example, a 256 MB heap allows
                // about 16 MB of blurred bitmaps before the least recently used ones are evicted.
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /**
     * Keyed by the bitmap's hashCode, so a later bitmap with the same hash replaces the earlier
     * entry. Entries are never removed here.
     */
    private static final Map<Integer, SoftReference<Bitmap>> softCache = new HashMap<>();

    /** Crops the picture to a circle. */
    public static Transformation getRoundTransformation() {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                // getRoundBitmap returns a new square bitmap for any non-null source. The source
                // is then recycled, as Picasso expects when a transformation returns a different
                // bitmap.
                Bitmap result = BitmapUtil.getRoundBitmap(source);
                if (result != source) {
                    source.recycle();
                }
                return result;
            }

            @Override
            public String key() {
                // Picasso uses this key as part of its cache key, so all circle crops share one
                // name.
                return "circle";
            }
        };
    }

    /** Rounds the picture's corners by the radius in pixels. */
    public static class RoundTransform implements Transformation {
        private final int radius;

        public RoundTransform(int radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            // Always a new ARGB bitmap of the source's size, so the corners outside the rounded
            // rectangle stay transparent. That is why the source can always be recycled
            // afterwards.
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            // The key includes the radius, so cached results for different radii stay apart.
            return "round" + radius;
        }
    }

    /** Keeps the bitmap only softly, so memory pressure may drop it; gives it back while alive. */
    public static Bitmap cacheBitmapBySoftReference(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        SoftReference<Bitmap> ref = new SoftReference<>(bitmap);
        softCache.put(bitmap.hashCode(), ref);
        // Returns the same bitmap while the caller still holds it. The cache keeps only a soft
        // reference, so once no strong reference is left the entry may be cleared.
        return ref.get();
    }

    /** Writes the bitmap as a JPEG into the folder; the file's path, or "" when it failed. */
    public static String saveBitmap(String dir, Bitmap bitmap) {
        if (bitmap == null || dir == null) {
            return "";
        }
        // The millisecond timestamp keeps file names apart, and quality 100 keeps the JPEG at the
        // highest setting.
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        return BitmapUtil.saveBitmap2file(bitmap, file, Bitmap.CompressFormat.JPEG, 100) ? file.getAbsolutePath() : "";
    }

    /** Saves the bitmap into the pictures folder and has the gallery scan it. */
    public static boolean saveToGallery(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "higo");
        // If the public Pictures/higo folder cannot be created, it falls back to the app's
        // external Pictures folder. When that is null too, it falls back to internal files.
        if (!dir.exists() && !dir.mkdirs()) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = context.getFilesDir();
            }
        }
        String path = saveBitmap(dir.getAbsolutePath(), bitmap);
        if (path.isEmpty()) {
            return false;
        }
        try {
            // Failure to insert into MediaStore is ignored, because the file is already saved and
            // the scan broadcast below still makes it visible to the gallery.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, new File(path).getName(), null);
        } catch (Exception ignored) {
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        return true;
    }

    /** The activity's window as it is drawn now. */
    public static Bitmap takeScreenShot(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Draws the decor view on white. It gives null if the window has not been laid out yet.
        return BitmapUtil.getBitmapByCanvas(decor);
    }

    /** A blurred, scaled-down copy of the picture, sized for the image view. */
    public static Bitmap blur(Bitmap bitmap, ImageView imageView) {
        // Sizes the result after the view when it is measured, and after the bitmap otherwise.
        int w = imageView.getWidth() > 0 ? imageView.getWidth() : bitmap.getWidth();
        int h = imageView.getHeight() > 0 ? imageView.getHeight() : bitmap.getHeight();
        float scale = 1 / 8f;
        // Downsampling to one eighth makes the blur cheaper and widens its effect. For example, a
        // 1080x600 view gives 135x75, and Math.max keeps tiny sizes at least 1 pixel.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
        // The copy is mutable ARGB_8888, as setPixels needs, and leaves the source untouched.
        return boxBlur(small.copy(Bitmap.Config.ARGB_8888, true), 4);
    }

    private static Bitmap boxBlur(Bitmap bmp, int radius) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        int[] tmp = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        // Pass 0 blurs rows from px into tmp, and pass 1 blurs columns from tmp back into px. The
        // final result therefore ends in px, which is what gets written back.
        for (int pass = 0; pass < 2; pass++) {
            boolean horizontal = pass == 0;
            int[] src = horizontal ? px : tmp, dst = horizontal ? tmp : px;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    // A window of 2*radius+1 pixels. At the edges, the pixels outside are skipped
                    // and n counts only the ones inside. The centre pixel is always included, so n
                    // is never 0.
                    for (int k = -radius; k <= radius; k++) {
                        int xx = horizontal ? x + k : x, yy = horizontal ? y : y + k;
                        if (xx < 0 || yy < 0 || xx >= w || yy >= h) {
                            continue;
                        }
                        int c = src[yy * w + xx];
                        // The unsigned shift keeps the alpha from sign-extending when it is above
                        // 127.
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                    // Each channel is the average over the window, packed back into ARGB order.
                    dst[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                }
            }
        }
        bmp.setPixels(px, 0, w, 0, 0, w, h);
        return bmp;
    }

    public interface BlurImageSetListener {
        void onBlurImageFinish();
    }

    /** Blurs in the background, keeps the result under the key, shows it and tells the listener. */
    public static class BlurImageAsyTask extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView imageView;
        private final String key;
        private final Bitmap source;
        private final BlurImageSetListener listener;

        /**
         * The constructor is package-private, so outside code starts the task through
         * blurImageAsyn.
         */
        BlurImageAsyTask(ImageView imageView, String key, Bitmap source, BlurImageSetListener listener) {
            this.imageView = imageView;
            this.key = key;
            this.source = source;
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Runs off the main thread but reads the image view's size, so the view should already
            // be measured to get a view-sized result.
            return source == null ? null : blur(source, imageView);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Nothing is cached or shown when the source was null or the task was cancelled.
            if (result == null || isCancelled()) {
                return;
            }
            if (key != null) {
                lruMemoryCache.put(key, result);
            }
            imageView.setImageBitmap(result);
            if (listener != null) {
                listener.onBlurImageFinish();
            }
        }
    }

    /**
     * Executes the task at once and returns it, so the caller can cancel it, for example when the
     * view is reused.
     */
    public static BlurImageAsyTask blurImageAsyn(ImageView imageView, String key, Bitmap bitmap, BlurImageSetListener listener) {
        BlurImageAsyTask task = new BlurImageAsyTask(imageView, key, bitmap, listener);
        task.execute();
        return task;
    }
}
