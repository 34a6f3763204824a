/*
 * Extends Picasso so that image loads run through Glide unless a stored preference turns Glide
 * off, with Picasso as the fallback path. `with` binds a Glide RequestManager to the caller's
 * context on each call. On first use it also builds a single Picasso-based instance, configuring
 * downloader, bitmap format and Glide setup from stored preferences. `load(Uri)` pairs a Glide
 * request builder with an MLSRequestCreator, which copies each option onto both libraries and
 * sends `into` and `fetch` to Glide or Picasso. `load` needs a prior `with` call, and
 * `changeImageConf` drops the instance so the next `with` rebuilds it.
 */
package com.squareup.picasso;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.executor.FifoPriorityThreadPoolExecutor;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.signature.StringSignature;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.utils.Debug;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.glide.CrossFadeDrawable;
import com.squareup.picasso.glide.MLSUrlLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageWrapper extends Picasso {

    /**
     * Memory cache given to the Picasso builder; it is created once and kept when the instance is
     * rebuilt, so cached bitmaps survive a rebuild.
     */
    private static ValnorixLruCache valnorixLruCache;
    /**
     * Built lazily under a lock in with(); reset to null by changeImageConf() to force a rebuild.
     */
    private static ImageWrapper singleton;
    /**
     * Current network downloader. The builder receives a delegating downloader that reads this
     * field on every call, so replacing it takes effect without rebuilding Picasso.
     */
    private static Downloader usedDownloader;
    /**
     * Preference keys read in with(). Any value other than the exact string "true" (or "2" for the
     * loader) leaves the default behaviour.
     */
    private final static String PREF_LOADER = "picasso_loader";
    private final static String PREF_CONF = "picasso_conf";
    private final static String PREF_DISABLE_PURGE = "disable_purge";
    /**
     * Refreshed from preferences only when the instance is built, not on every with() call.
     */
    private static boolean disable_purge = false;
    private final static String PREF_DISABLE_GLIDE = "disable_glide";
    private static boolean disable_glide = false;
    /**
     * Replaced on every with() call while Glide is enabled, so it is bound to the most recently
     * passed context.
     */
    public static RequestManager mRequestManager;
    /**
     * Shared signature added to every Glide request from load(Uri). Disk cache lookups in this
     * class must use the same signature to find those entries.
     */
    private static StringSignature signature = new StringSignature("glideSign");
    /**
     * Marker object passed as the key argument of MLSRequestCreator.into to ask for a load from
     * the disk cache only; it is compared with equals.
     */
    public static Object loadDiskCacheOnly = new Object();


    private ImageWrapper(Context context, Dispatcher dispatcher, Cache cache,
            Listener listener,
            RequestTransformer requestTransformer,
            List<RequestHandler> extraRequestHandlers, Stats stats,
            Bitmap.Config defaultBitmapConfig,
            boolean indicatorsEnabled, boolean loggingEnabled) {
        super(context, dispatcher, cache, listener, requestTransformer, extraRequestHandlers,
                stats, defaultBitmapConfig, indicatorsEnabled, loggingEnabled);
    }

    /**
     * Creates a second Picasso around the built one's context, dispatcher, cache, handlers and
     * stats. It drops the listener and uses the identity request transformer.
     */
    private ImageWrapper(Picasso picasso){
        super(picasso.context, picasso.dispatcher, picasso.cache, null, RequestTransformer.IDENTITY, picasso.getRequestHandlers(),
                picasso.stats, picasso.defaultBitmapConfig, picasso.indicatorsEnabled, picasso.loggingEnabled);
    }

    /**
     * Returns false for a null or empty key and before with() has created the memory cache.
     */
    public static boolean containsInCache(String key){

        if (valnorixLruCache != null && !TextUtils.isEmpty(key)){
            // The key is probed with a newline appended, so "a.jpg" checks for the entry
            // "a.jpg\n". Entries whose keys carry more text after that newline do not match.
            String realKey = key + "\n";
            return valnorixLruCache.map.containsKey(realKey);
        }

        return false;
    }

    /**
     * Finds Glide's cached original data for the url, keyed the way load(Uri) stores it. The url
     * string must match the uri text exactly.
     */
    public boolean existDiskCache(String url){
        Key originalKey = new SourceKey(url, signature);
        if (diskCache() != null){

            // Any failure while reading the disk cache is treated as a miss, so the method returns
            // false rather than throwing.
            try {
                File file = diskCache().get(originalKey);
                if (file != null && file.exists()) {
                    return true;
                }
            } catch (Throwable e) {

            }
        }
        return false;
    }

    /**
     * Same lookup as existDiskCache, returning the cached file or null when it is absent or the
     * read fails.
     */
    public File findDiskCache(String url){
        Key originalKey = new SourceKey(url, signature);
        if (diskCache() != null){

            try {
                File file = diskCache().get(originalKey);
                if (file != null && file.exists()) {
                    return file;
                }
            } catch (Throwable e) {

            }
        }
        return null;
    }

    /**
     * Glide requires clearDiskCache to run off the main thread, so callers must invoke this from a
     * background thread.
     */
    public static void clearImageCache(){
        diskCache().clear();
        Glide.get(HiGo.getInstance()).clearDiskCache();

        // Glide requires clearMemory on the main thread, so it is posted there. Without a
        // main-thread handler the memory cache is left as is.
        Handler handler = HiGo.getInstance().getMainThreadHandler();
        if (handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(HiGo.getInstance()).clearMemory();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Glide's disk cache: the one DiskLruCacheWrapper of its default cache directory and size.
     */
    private static DiskCache diskCache() {
        return DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(HiGo.getInstance()), DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE);
    }

    /**
     * The disk cache key of a source (original) entry: the url and the signature, as Glide keys
     * the data it fetched for a request.
     */
    private static class SourceKey implements Key {
        private final String id;
        private final Key signature;

        SourceKey(String id, Key signature) {
            this.id = id;
            this.signature = signature;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
            messageDigest.update(id.getBytes(STRING_CHARSET_NAME));
            signature.updateDiskCacheKey(messageDigest);
        }
    }

    /**
     * The same directory that diskCache() opens, so files found by findDiskCache live under it.
     */
    public static File getCacheFile(){
        return Glide.getPhotoCacheDir(HiGo.getInstance());
    }

    public static ImageWrapper with(Context context) {
        // On the very first call the flag still holds its default false, because the preference is
        // read further down. So a RequestManager is always obtained then.
        if (!disable_glide) {
            Context ctx = HiGo.getInstance();
            // Requests are tied to the activity's lifecycle only while it is not finishing;
            // otherwise the application context is used.
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing())
                    ctx = context;
            }
            mRequestManager = Glide.with(ctx);
        }
        // Double-checked creation; the first call needs a non-null context because its application
        // context is read inside.
        if (singleton == null) {
            synchronized (Picasso.class) {
                if (singleton == null) {
                    Context ctx = context.getApplicationContext();
                    if (valnorixLruCache == null) {
                        valnorixLruCache = new ValnorixLruCache(ctx);
                    }
                    // A downloader left from before changeImageConf() is shut down before a new
                    // one replaces it.
                    if (usedDownloader != null) {
                        usedDownloader.shutdown();
                    }
                    Picasso.Builder builder = new Picasso.Builder(context);
                    GlideBuilder glideBuilder = new GlideBuilder(ctx);
                    builder = builder.memoryCache(valnorixLruCache);
                    // Picasso's bitmap work runs on the priority pool below. Glide gets two
                    // threads for resizing and one for disk cache work.
                    builder = builder.executor(new CacheExectorService());
                    glideBuilder = glideBuilder.setResizeService(new FifoPriorityThreadPoolExecutor(2));
                    glideBuilder = glideBuilder.setDiskCacheService(new FifoPriorityThreadPoolExecutor(1));
                    String pref_loader = CommonPreference.getStringValue(PREF_LOADER, "");
                    String pref_conf = CommonPreference.getStringValue(PREF_CONF, "");
                    String pref_purge_disable = CommonPreference.getStringValue(PREF_DISABLE_PURGE, "");
                    String pref_glide_disable = CommonPreference.getStringValue(PREF_DISABLE_GLIDE, "");
                    // Only the exact string "true" turns either switch on; an empty or missing
                    // value leaves it off.
                    disable_purge = TextUtils.isEmpty(pref_purge_disable) ? false : "true".equals(pref_purge_disable);
                    disable_glide = TextUtils.isEmpty(pref_glide_disable) ? false : "true".equals(pref_glide_disable);
                    boolean useUrlConnection = false;
                    // Device models that fall back to the HttpURLConnection based downloader
                    String[] urlConnectionList = new String[]{"vivo Y17T", "vivo Y20T", "vivo X5L", "vivo Y622", "R8007",
                            "R827T", "R829T", "R831S", "R7007","Lenovo K50-t5", "L36h", "MI 2A", "MI 2S", "M1", "Coolpad 8089", "4G"
                            ,"S1", "H1", "GT-S7568"};
                    // Match is case-insensitive and by substring: a model "MI 2SC" lowers to "mi
                    // 2sc", which contains "mi 2s", so the HttpURLConnection downloader is chosen.
                    if (!TextUtils.isEmpty(Build.MODEL)) {
                        for (String model : urlConnectionList) {
                            if (Build.MODEL.toLowerCase().contains(model.toLowerCase())) {
                                useUrlConnection = true;
                                break;
                            }
                        }
                    }
                    // A loader preference of "2" forces the HttpURLConnection downloader on any
                    // device. Otherwise Picasso's default downloader is used.
                    if (useUrlConnection || (!TextUtils.isEmpty(pref_loader) && "2".equals(pref_loader))) {
                        usedDownloader = new UrlConnectionDownloader(context.getApplicationContext());
                    }
                    else {
                        usedDownloader = Utils.createDefaultDownloader(context.getApplicationContext());
                    }
                    // "true" selects 4 bytes per pixel in both libraries. Otherwise RGB_565 uses
                    // 2, so a 1000x1000 image takes about 2 MB instead of 4 MB.
                    if (!TextUtils.isEmpty(pref_conf) && "true".equals(pref_conf)) {
                        builder = builder.defaultBitmapConfig(Bitmap.Config.ARGB_8888);
                        glideBuilder = glideBuilder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
                    }
                    else {
                        builder = builder.defaultBitmapConfig(Bitmap.Config.RGB_565);
                        glideBuilder = glideBuilder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
                    }
                    // Delegating downloader: each load and shutdown goes to whatever
                    // usedDownloader holds at that moment.
                    builder = builder.downloader(new Downloader() {
                        @Override
                        public Response load(Uri uri, int networkPolicy) throws IOException {
                            return usedDownloader.load(uri, networkPolicy);
                        }

                        @Override
                        public void shutdown() {
                            usedDownloader.shutdown();
                        }
                    });
                    // The Picasso built here serves only as the source of the fields copied by the
                    // wrapping constructor.
                    singleton = new ImageWrapper(builder.build());
                    if (!disable_glide) {
                        // Glide can be set up once only: the builder applies when no request
                        // has set it up before.
                        if (!Glide.isSetup())
                            Glide.setup(glideBuilder);
                        // With any loader preference set, Glide fetches GlideUrl models through
                        // the same downloader as Picasso. Otherwise Glide keeps its own network
                        // loader.
                        if (!TextUtils.isEmpty(pref_loader)) {
                            Glide.get(context).register(GlideUrl.class, InputStream.class, new MLSUrlLoader.Factory(usedDownloader));
                        }
                    }
                }
            }
        }

        return singleton;
    }

    /**
     * Mirrors the load path: Glide requests bound to the view are cleared, Picasso requests are
     * cancelled only when Glide is off.
     */
    @Override
    public void cancelRequest(ImageView view) {
        if (!disable_glide)
            Glide.clear(view);
        else
            super.cancelRequest(view);
    }

    /**
     * Fixed pool of two threads whose queue orders waiting tasks by priority. The queue grows as
     * needed; the 1 is only its initial capacity.
     */
    private static class CacheExectorService extends ThreadPoolExecutor {
        private static final int DEFAULT_THREAD_COUNT = 2;

        CacheExectorService() {
            super(DEFAULT_THREAD_COUNT, DEFAULT_THREAD_COUNT, 0, TimeUnit.MILLISECONDS,
                    new PriorityBlockingQueue<Runnable>(1), new Utils.PicassoThreadFactory());
        }

        /**
         * Every submitted task is cast to BitmapHunter and wrapped in a Comparable future, because
         * the priority queue must compare its elements.
         */
        @Override
        public Future<?> submit(Runnable task) {
            PicassoFutureTask ftask = new PicassoFutureTask((BitmapHunter) task);
            execute(ftask);
            return ftask;
        }

        /**
         * Future that carries its hunter so queued work can be ordered by that hunter's priority
         * and sequence.
         */
        private static final class PicassoFutureTask extends FutureTask<BitmapHunter>
                implements Comparable<PicassoFutureTask> {
            private final BitmapHunter hunter;

            public PicassoFutureTask(BitmapHunter hunter) {
                super(hunter, null);
                this.hunter = hunter;
            }

            @Override
            public int compareTo(PicassoFutureTask other) {
                Picasso.Priority p1 = hunter.getPriority();
                Picasso.Priority p2 = other.hunter.getPriority();
                // Higher priority sorts first: a HIGH hunter against a NORMAL one gives 1 - 2 =
                // -1, so it runs first. Equal priorities run in sequence order, earliest first.
                return (p1 == p2 ? hunter.sequence - other.hunter.sequence : p2.ordinal() - p1.ordinal());
            }
        }
    }

    /**
     * Carries a Glide request builder beside Picasso's request. Each option method applies to
     * both, and into/fetch pick one library.
     */
    public class MLSRequestCreator extends RequestCreator {

        /**
         * Set by the request listener just before the target receives the resource, so the target
         * can tell a memory cache hit.
         */
        boolean loadFromMemoryCache = false;
        boolean loadFromDiskCache = false;
        DrawableRequestBuilder drawableRequestBuilder;
        final Uri uri;

        /**
         * A null builder makes every method below act as plain Picasso.
         */
        MLSRequestCreator(Picasso picasso, Uri uri, int resourceId, DrawableRequestBuilder builder) {
            super(picasso, uri, resourceId);
            this.uri = uri;
            drawableRequestBuilder = builder;
        }

        /**
         * Glide handles the load whenever a builder is present; the key argument only matters when
         * it is the disk-cache-only marker.
         */
        public void into(final ImageView target, final Callback callback, Object key) {
            if (drawableRequestBuilder != null){
                // Disk-only mode: when the url has no cached original the method returns without
                // loading and without calling the callback.
                if (loadDiskCacheOnly.equals(key)){
                    String url = uri.toString();
                    if (!existDiskCache(url))
                        return;
                    File file = findDiskCache(url);
                    // The request is redirected to the cached file. Urls ending in "gif" (any
                    // case) cache only the source, others both source and result.
                    drawableRequestBuilder = drawableRequestBuilder.load(Uri.fromFile(file));

                    if (uri.toString().toLowerCase().endsWith("gif")){
                        drawableRequestBuilder = drawableRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    }
                    else {
                        drawableRequestBuilder = drawableRequestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
                    }

                    // Equal in value to the shared signature, so results cached here use the same
                    // signature as network loads.
                    drawableRequestBuilder = drawableRequestBuilder.signature(new StringSignature("glideSign"));

                }
                // Returning false lets Glide go on to deliver the resource or error to the target
                // below.
                drawableRequestBuilder.listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Glide calls this listener before the target's onResourceReady, so the
                        // flag is current when the target reads it.
                        loadFromMemoryCache = isFromMemoryCache;
                        return false;
                    }
                });
                // Glide's own animation is turned off; the fade is applied by hand in
                // onResourceReady for bitmaps not served from memory.
                drawableRequestBuilder.dontAnimate().into(new GlideDrawableImageViewTarget(target){
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            if (e != null)
                                e.printStackTrace();
                            if (callback != null)
                                callback.onError();
                        }

                        @Override
                        @SuppressWarnings("unchecked")
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {

                            // Bitmaps from memory are shown at once, others cross-fade in. Any
                            // other drawable type, such as a GIF, goes to the default target with
                            // no animation.
                            if (resource instanceof GlideBitmapDrawable){
                                GlideBitmapDrawable glideBitmapDrawable = (GlideBitmapDrawable) resource;
                                if (loadFromMemoryCache)
                                    target.setImageBitmap(glideBitmapDrawable.getBitmap());
                                else if (loadFromDiskCache)
                                    target.setImageBitmap(glideBitmapDrawable.getBitmap());
                                else
                                    CrossFadeDrawable.setBitmap(view, view.getContext(), glideBitmapDrawable.getBitmap());
                            }
                            else {
                                super.onResourceReady(resource, com.bumptech.glide.request.animation.NoAnimation.get());
                            }

                            // Success is reported after the image is set, whichever branch ran.
                            if (callback != null)
                                callback.onSuccess();
                        }
                    });
            }
            else
                super.into(target, callback);
        }

        @Override
        public void into(ImageView target) {
            into(target, null, null);
        }

        @Override
        public void into(ImageView target, Callback callback) {
            into(target, callback, null);
        }

        /**
         * Under Glide, a plain fetch becomes a Glide fetch with a callback that ignores the
         * bitmap.
         */
        @Override
        public void fetch() {
            if (!disable_glide)
                fetch(new CallBack() {
                    @Override
                    public void onSuccess(Bitmap bitmap) { }
                });
            else
                super.fetch();
        }

        @Override
        public void fetch(final Callback callback) {
            // Only CallBack subclasses take the Glide path; a plain Callback is served by Picasso
            // even when Glide is on.
            if (!disable_glide && callback instanceof CallBack) {
                final CallBack glideCallback = (CallBack)callback;
                // Only the original data is cached, so a later display request can decode it at
                // its own size and transformation.
                drawableRequestBuilder = drawableRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                // onLoadStarted maps to onPreLoad, and failures map to onError.
                drawableRequestBuilder.into(new SimpleTarget() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        if (glideCallback != null)
                            glideCallback.onPreLoad();
                    }

                    @Override
                    public void onResourceReady(Object o, GlideAnimation glideAnimation) {
                        if (callback != null){
                            // Bitmaps are passed as they are, GIFs as their first frame. Other
                            // resource types produce no callback.
                            if (o instanceof GlideBitmapDrawable) {
                                GlideBitmapDrawable glideBitmapDrawable = (GlideBitmapDrawable) o;
                                glideCallback.onSuccess(glideBitmapDrawable.getBitmap());
                            }
                            else if (o instanceof GifDrawable) {
                                GifDrawable gifDrawable = (GifDrawable) o;
                                glideCallback.onSuccess(gifDrawable.getFirstFrame());
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (glideCallback != null)
                            glideCallback.onError();
                    }
                });
            }
            else
                super.fetch(callback);
        }

        /**
         * Each option below is applied to the Glide builder first, then to Picasso's request; the
         * Picasso result is returned for chaining.
         */
        @Override
        public RequestCreator skipMemoryCache() {
            if (drawableRequestBuilder != null)
                drawableRequestBuilder.skipMemoryCache(true);
            return super.skipMemoryCache();
        }

        @Override
        public RequestCreator placeholder(int placeholderResId) {
            if (drawableRequestBuilder != null)
                drawableRequestBuilder.placeholder(placeholderResId);
            return super.placeholder(placeholderResId);
        }

        @Override
        public RequestCreator placeholder(Drawable placeholder) {
            if (drawableRequestBuilder != null)
                drawableRequestBuilder.placeholder(placeholder);
            return super.placeholder(placeholder);
        }

        @Override
        public Bitmap get() throws IOException {
            if (drawableRequestBuilder != null)
                ;
            return super.get();
        }

        @Override
        public RequestCreator error(int errorResId) {
            if (drawableRequestBuilder != null)
                drawableRequestBuilder.error(errorResId);
            return super.error(errorResId);
        }

        @Override
        public RequestCreator error(Drawable errorDrawable) {
            if (drawableRequestBuilder != null)
                drawableRequestBuilder.error(errorDrawable);
            return super.error(errorDrawable);
        }

        @Override
        public RequestCreator centerCrop() {
            if (drawableRequestBuilder != null)
                drawableRequestBuilder.centerCrop();
            return super.centerCrop();
        }

        /**
         * Picasso's centerInside maps to Glide's fitCenter.
         */
        @Override
        public RequestCreator centerInside() {
            if (drawableRequestBuilder != null)
                drawableRequestBuilder.fitCenter();
            return super.centerInside();
        }

        /**
         * Glide's override fixes the target size in pixels, as Picasso's resize does.
         */
        @Override
        public RequestCreator resize(int targetWidth, int targetHeight) {
            if (drawableRequestBuilder != null)
                drawableRequestBuilder.override(targetWidth, targetHeight);
            return super.resize(targetWidth, targetHeight);
        }

        /**
         * Purgeable bitmaps are ignored from Android 5 on, and neither library's decode options
         * can be reached from here: the request stays as it is.
         */
        public MLSRequestCreator purgeable() {
            return this;
        }

        /**
         * Picasso's noFade maps to Glide's dontAnimate.
         */
        @Override
        public RequestCreator noFade() {
            if (drawableRequestBuilder != null)
                drawableRequestBuilder.dontAnimate();
            return super.noFade();
        }

        /**
         * Wraps a Picasso Transformation as a Glide BitmapTransformation so both libraries apply
         * the same code.
         */
        @Override
        public RequestCreator transform(final Transformation transformation) {
            if (drawableRequestBuilder != null)
                drawableRequestBuilder = drawableRequestBuilder.transform(new BitmapTransformation(HiGo.getInstance()) {
                    @Override
                    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                        Debug.info("bitmap:transformation");
                        // The transformation gets a Bitmap produced by Bitmap.createBitmap from
                        // Glide's input; the pool and output size are not used.
                        return transformation.transform(Bitmap.createBitmap(toTransform));
                    }

                    @Override
                    public String getId() {
                        // Glide builds the cache key of the transformed result from this id, so
                        // transformations with the same key share cached results.
                        return transformation.key();
                    }
                });
            return super.transform(transformation);
        }

        /**
         * Each transformation is wrapped as in the single-transformation method and passed to the
         * Glide builder in list order.
         */
        @Override
        public RequestCreator transform(final List<? extends Transformation> transformations) {
            if (drawableRequestBuilder != null) {
                for (final Transformation transformation : transformations) {
                    drawableRequestBuilder.transform(new BitmapTransformation(HiGo.getInstance()) {
                        @Override
                        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                            return transformation.transform(Bitmap.createBitmap(toTransform));
                        }

                        @Override
                        public String getId() {
                            return transformation.key();
                        }
                    });
                }
            }
            return super.transform(transformations);
        }
    }


    /**
     * Glide treats the uri as a GIF and draws into the given target. Any failure, including a
     * missing RequestManager, is printed rather than thrown.
     */
    public void load(Uri uri, ViewTarget viewTarget) {
        try {
            mRequestManager.load(uri).asGif().into(viewTarget);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Glide caches the source and the transformed result under the shared signature. Requests are purgeable
     * unless the "disable_purge" preference is "true".
     */
    @Override
    public RequestCreator load(Uri uri) {
        // Uses the RequestManager set by the last with() call, so with() must have run before any
        // load.
        DrawableRequestBuilder glideRequestBuilder = mRequestManager.load(uri);
        glideRequestBuilder = glideRequestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);

        glideRequestBuilder = glideRequestBuilder.signature(signature);

        // The creator is tied to the singleton instance rather than to the receiver.
        MLSRequestCreator requestCreator = new MLSRequestCreator(singleton, uri, 0, glideRequestBuilder);
        if (!disable_purge)
            requestCreator = requestCreator.purgeable();
        return requestCreator;
    }

    /**
     * Null, empty or blank paths become the text "null", so Picasso always gets a non-empty path
     * to parse instead of rejecting it. Surrounding spaces are trimmed.
     */
    @Override
    public MLSRequestCreator load(String path) {
        String url;
        if (TextUtils.isEmpty(path))
            url = "null";
        else {
            String trimmed = path.trim();
            if (TextUtils.isEmpty(trimmed))
                url = "null";
            else
                url = trimmed;
        }
        // The cast holds because Picasso's load(String) parses the path and calls the overridden
        // load(Uri), whose creator returns itself from placeholder.
        return (MLSRequestCreator) super.load(url).placeholder(getDefaultBgDrawable());
    }

    /**
     * Files get the same random background placeholder as string paths.
     */
    @Override
    public RequestCreator load(File file) {

        return super.load(file).placeholder(getDefaultBgDrawable());
    }


    /**
     * Placeholder colour, a new drawable per call.
     */
    public ColorDrawable getDefaultBgDrawable(){
        int resultColor = Color.argb(25, 0, 0, 0);

        // nextInt(3) returns 0, 1 or 2, so one of the three opaque colours always replaces the
        // starting value.
        int randInt = (new Random()).nextInt(3);
        switch (randInt){
            case 0:
                resultColor = Color.argb(255 , 231, 226, 220);
                break;
            case 1:
                resultColor = Color.argb(255, 223, 227, 238);
                break;
            case 2:
                resultColor = Color.argb(255, 219, 215, 229);
                break;
        }

        return new ColorDrawable(resultColor);
    }

    /**
     * Looked up through the application's resources each call; getDrawable throws when an id is
     * unknown.
     */
    public static Drawable getHeadDefaultDrawable(){
        return HiGo.getInstance().getResources().getDrawable(com.valnorix.higo.R.drawable.icon_default_user);
    }

    public static Drawable getDrawableFromID(int popCode) {
        return HiGo.getInstance().getResources().getDrawable(popCode);
    }

    public static Drawable getTransparentDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * Stores preferences for the default loader, ARGB_8888 and Glide enabled; the purge preference
     * is left alone. The next with() call rebuilds and applies them.
     */
    public static void changeImageConf(){
        CommonPreference.setStringValue(PREF_LOADER, "");
        CommonPreference.setStringValue(PREF_CONF, "true");
        CommonPreference.setStringValue(PREF_DISABLE_GLIDE, "");
        // Glide setup applies only once, so an already set-up Glide keeps its earlier decode
        // format after the rebuild.
        singleton = null;
    }

    /**
     * Makes sure the instance and downloader exist, then returns the OkHttp client only when the
     * downloader is OkHttp based, else null.
     */
    public static OkHttpClient getOkHttpClient(Context context){
        ImageWrapper.with(context);
        OkHttpClient client = null;
        if (usedDownloader instanceof OkHttpDownloader){
            OkHttpDownloader okHttpDownloader = (OkHttpDownloader) usedDownloader;
            client = okHttpDownloader.getClient();
        }
        return client;
    }

    /**
     * Adapter for Glide fetches: the no-argument success and the error are empty, and onPreLoad
     * runs when the load starts.
     */
    public abstract static class CallBack implements Callback{
        @Override
        public void onSuccess(){}
        public void onPreLoad(){}
        @Override
        public void onError(){}
        /**
         * Receives the loaded bitmap, or a GIF's first frame, from the Glide fetch path.
         */
        public abstract void onSuccess(Bitmap bitmap);
    }
}
