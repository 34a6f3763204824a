/*
 * Loads video thumbnails off the calling thread and hands them back through a Handler. A
 * path-keyed LruCache is checked first. On a miss, a getThumbThread runs on a fixed pool, grabs a
 * frame with MediaMetadataRetriever and caches it, or falls back to a bundled placeholder. Every
 * result, cached or new, reaches its listener through handleMessage on the thread that built the
 * loader, so that thread needs a Looper.
 */
package com.valnorix.higo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.util.Pair;
import android.widget.ImageView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.utils.photo.PhotoAlbum;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步线程加载图片
 */
public class AsyncImageLoader {

    private static int TIMEOUT = 30000;
    /**
     * Message code that handleMessage acts on; other codes are ignored.
     */
    private final int WHAT = 0xe001;
    private int DEFAULT_TASK_NUMBER = 10;
    /**
     * Cache budget in bytes (4 MiB, 4194304), charged per bitmap by sizeOf. A 320x240 ARGB_8888
     * frame costs 1280*240 = 307200 bytes, so 13 fit.
     */
    private final int CACHE_SIZE = 1024 * 1024 * 4;
    private Handler handler;
    private ExecutorService pool;
    private LruCache<String, Bitmap> mMemoryCache;


    public interface ImageLoadedListener {
        void imageLoaded(Bitmap imageBitmap);
    }

    /**
     * Used to extract a video preview picture
     */
    private class getThumbThread extends Thread {
        private PhotoAlbum photoItem;
        private ImageLoadedListener listener;

        public getThumbThread(PhotoAlbum photoItem, ImageLoadedListener listener) {
            this.photoItem = photoItem;
            this.listener = listener;
        }

        @Override
        public void run() {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(photoItem.getPath());
                Bitmap bitmap = media.getFrameAtTime();
                if (bitmap != null) {
                    // Only real frames are cached, so a path that gave the placeholder is tried
                    // again on its next request.
                    mMemoryCache.put(photoItem.getPath(), bitmap);
                    sendResult(bitmap, listener);
                } else {
                    sendResult(BitmapFactory.decodeResource(HiGo.getInstance().getResources(), R.drawable.icon_video_not_play), listener);
                }
            } catch (Exception e) {
                // Any extraction failure, such as a path setDataSource cannot read, still produces
                // a callback with the placeholder.
                sendResult(BitmapFactory.decodeResource(HiGo.getInstance().getResources(), R.drawable.icon_video_not_play), listener);
            } finally {
                try {
                    // Released in finally so the retriever is freed on every path.
                    media.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public AsyncImageLoader() {
        initialization(DEFAULT_TASK_NUMBER);
    }

    /**
     * 设定线程池的大小
     *
     * @param number
     */
    public AsyncImageLoader(int number) {
        initialization(number);
    }

    private void initialization(int number) {
        mMemoryCache = new LruCache<String, Bitmap>(CACHE_SIZE) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
        // The pool only calls run() on each getThumbThread; those Thread objects are never started
        // themselves.
        pool = Executors.newFixedThreadPool(number);
        // The no-argument Handler binds to the constructing thread's Looper, where callbacks are
        // delivered.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT:
                        // The cast holds because sendResult is the only sender of WHAT messages
                        // and always packs a listener-bitmap Pair.
                        Pair<ImageLoadedListener, Bitmap> result = (Pair<ImageLoadedListener, Bitmap>) msg.obj;
                        result.first.imageLoaded(result.second);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void setVideoThumbImage(final PhotoAlbum item, final ImageView view) {
        getThumbImage(item, new ImageLoadedListener() {
            @Override
            public void imageLoaded(Bitmap imageBitmap) {
                view.setImageBitmap(imageBitmap);
            }
        });
    }

    /**
     * 以线程池方式获取视频缩略图，通过回调接口返回结果
     *
     * @param item     // 需要处理的 item
     * @param listener // 接受回调结果的接口
     */
    private void getThumbImage(final PhotoAlbum item, ImageLoadedListener listener) {
        // Even a cache hit goes through sendResult, so the listener is always called later, from
        // the handler's thread.
        Bitmap bmp = mMemoryCache.get(item.getPath());
        if (bmp != null) {
            sendResult(bmp, listener);
        } else {
            Thread t = new getThumbThread(item, listener);
            pool.execute(t);
        }
    }

    /**
     * 发送结果
     *
     * @param imageBitmap
     */
    private void sendResult(Bitmap imageBitmap, ImageLoadedListener listener) {
        // Called from pool threads as well as the caller's thread; obtainMessage reuses a pooled
        // Message.
        Message msg = handler.obtainMessage();
        msg.what = WHAT;
        msg.obj = new Pair<>(listener, imageBitmap);
        handler.sendMessage(msg);
    }
}
