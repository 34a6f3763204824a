/*
 * Keeps decoded bitmaps in memory under string keys, within a byte budget, and evicts the least
 * recently used entries first. It also groups keys by a caller-supplied tag object, so that a
 * whole group can be dropped at once. The set methods add the bitmap's bytes to a running total,
 * record the key under its tag, then trim; get either returns a hit or counts a miss. Entries can
 * also be dropped by the URI part of their key, or all at once. Every read or write of map,
 * tagUrlMap, size and the counters happens while holding the instance monitor.
 */
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ValnorixLruCache implements Cache {
    /**
     * Budget in bytes, compared against size, which sums Utils.getBitmapBytes over the stored
     * bitmaps.
     */
    private final int maxSize;
    private final static int MEGABYTE = 1024 * 1024;
    /**
     * Running byte total; trimToSize throws if it goes negative or stays nonzero once the map is
     * empty.
     */
    private int size;
    private int putCount;
    private int evictionCount;
    private int hitCount;
    private int missCount;
    /**
     * Tag to the keys stored with it; HashMap accepts a null key, so all untagged entries share
     * one list.
     */
    final Map<Object, List<String>> tagUrlMap;
    public static boolean DEBUG = false;
    /**
     * The third constructor argument true makes this access-ordered: each get moves the entry to
     * the tail, so iteration starts at the least recently used entry.
     */
    final LinkedHashMap<String, BitmapInfo> map;

    public ValnorixLruCache(Context context) {
        this(Utils.calculateMemoryCacheSize(context));
    }

    public ValnorixLruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive.");
        }
        this.maxSize = maxSize;
        // Integer division truncates, e.g. 20,000,000 bytes logs as "19m".
        if (DEBUG)
            Log.d("System.out", "init valnorix cache:" + (maxSize / MEGABYTE) + "m");
        this.map = new LinkedHashMap<String, BitmapInfo>(0, 0.75f, true);
        tagUrlMap = new HashMap<Object, List<String>>();
    }

    public Bitmap get(String key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        Bitmap mapValue = null;
        synchronized (this) {
            // Each map.get counts as an access and marks the entry most recent; an entry whose
            // bitmap is null is counted as a miss.
            if (map.get(key) != null) {
                mapValue = map.get(key).bitmap;
            }
            if (mapValue != null) {
                hitCount++;
                return mapValue;
            }
            missCount++;
        }
        return null;
    }

    public void set(String key, Bitmap bitmap) {
        set(key, bitmap, null);
    }

    private void trimToSize(int maxSize) {
        while (true) {
            synchronized (this) {
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(getClass().getName()
                            + ".sizeOf() is reporting inconsistent results!");
                }
                if (size <= maxSize || map.isEmpty()) {
                    break;
                }
                // The head of the access-ordered map is the least recently used entry.
                final Map.Entry<String, BitmapInfo> toEvict = map.entrySet().iterator().next();
                final String key = toEvict.getKey();
                final Bitmap value;
                // An entry with a null bitmap is still removed below, but no bytes are subtracted
                // for it.
                if (toEvict.getValue() != null && toEvict.getValue().bitmap != null) {
                    value = toEvict.getValue().bitmap;
                    List<String> list = tagUrlMap.get(toEvict.getValue().tag);
                    if (list != null) {
                        list.remove(key);
                    }
                    size -= Utils.getBitmapBytes(value);
                    if (DEBUG)
                        Log.d("System.out", "trim from cache :" + toEvict.getValue().tag + "->" + map.remove(key)
                                + "|| size:" + (size * 1f / MEGABYTE) + "m/" + (maxSize * 1f / MEGABYTE)
                                + "m");
                }
                map.remove(key);
                evictionCount++;
            }
        }
    }

    public final void evictAll() {
        // Passing -1 keeps the loop going until the map is empty, because a consistent size is
        // never at or below -1.
        trimToSize(-1);
    }

    public final synchronized int size() {
        return size;
    }

    public final synchronized int maxSize() {
        return maxSize;
    }

    /**
     * Calling the synchronized trim while already holding this monitor works because Java monitors
     * are reentrant.
     */
    public final synchronized void clear() {
        evictAll();
    }

    public final synchronized void clearKeyUri(String uri) {
        boolean sizeChanged = false;
        int uriLength = uri.length();

        for (Iterator<Map.Entry<String, BitmapInfo>> i = map.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<String, BitmapInfo> entry = i.next();
            String key = entry.getKey();
            BitmapInfo value = entry.getValue();

            // match keys whose part before the first newline equals the uri
            int newlineIndex = key.indexOf('\n');
            // Comparing the newline index with the URI length first means a key without a newline
            // (index -1) never matches; for uri "a/b", key "a/b\n100x100" has index 3, and its
            // prefix is then compared.
            if (newlineIndex == uriLength && key.substring(0, newlineIndex).equals(uri) && value.bitmap != null) {
                // Removing through the iterator avoids a ConcurrentModificationException from the
                // entry-set loop.
                i.remove();
                size -= Utils.getBitmapBytes(value.bitmap);
                sizeChanged = true;
            }
        }

        if (sizeChanged) {
            trimToSize(maxSize);
        }
    }

    public final synchronized int hitCount() {
        return hitCount;
    }

    public final synchronized int missCount() {
        return missCount;
    }

    public final synchronized int putCount() {
        return putCount;
    }

    public final synchronized int evictionCount() {
        return evictionCount;
    }

    public void set(String key, Bitmap bitmap, final Object tag) {
        if (key == null || bitmap == null) {
            throw new NullPointerException("key == null || bitmap == null");
        }

        synchronized (this) {
            putCount++;
            // Adding the new bytes and then subtracting any replaced bitmap gives the net change:
            // replacing 4 MB with 1 MB goes +1 then -4.
            size += Utils.getBitmapBytes(bitmap);
            BitmapInfo previous = map.put(key, new BitmapInfo(bitmap, tag));
            if (previous != null && previous.bitmap != null) {
                size -= Utils.getBitmapBytes(previous.bitmap);
            }
            // The key is appended to its tag's list even if that list already holds it.
            List<String> list = tagUrlMap.get(tag);
            if (list != null) {
                list.add(key);
            } else {
                list = new ArrayList<>();
                list.add(key);
                tagUrlMap.put(tag, list);
            }
            if (DEBUG)
                Log.d("System.out", "add bitmap to cache:" + tag + "->" + key + "|| size:" + (size * 1f / MEGABYTE) + "m/"
                        + (maxSize * 1f / MEGABYTE) + "m");
        }

        // Trimming runs after the lock is released; trimToSize takes the monitor again on each
        // pass.
        trimToSize(maxSize);
    }

    public void remove(final Object tag) {
        synchronized (this) {
            // Keys already evicted or cleared give a null BitmapInfo here and add no bytes to
            // removeSize.
            List<String> list = tagUrlMap.remove(tag);
            int removeSize = 0;
            if (list != null) {
                for (String key : list) {
                    BitmapInfo info = map.remove(key);
                    if (info != null && info.bitmap != null)
                        removeSize += Utils.getBitmapBytes(info.bitmap);
                    if (DEBUG)
                        Log.d("System.out", "remove bitmap from cache:" + tag + "->" + (info == null ? "" : key));
                }
                // The bytes are subtracted once, after all keys in the tag's list have been
                // removed.
                size -= removeSize;
                if (DEBUG) {
                    Log.d("System.out", "totally remove bitmap size:" + (removeSize * 1F / MEGABYTE) + "m");
                }
            }
            if (DEBUG) {
                Set<Object> keySet = tagUrlMap.keySet();
                for (Object o : keySet) {
                    List<String> l = tagUrlMap.get(o);
                    Log.i("System.out", "cache left:" + o + "->" + (l != null ? l.size() : "0"));
                }

            }

        }

    }

    /**
     * Keeps the tag beside the bitmap so eviction can find and update that tag's key list.
     */
    class BitmapInfo {
        Bitmap bitmap;
        Object tag;

        public BitmapInfo(Bitmap bitmap, Object tag) {
            this.bitmap = bitmap;
            this.tag = tag;
        }

    }
}
