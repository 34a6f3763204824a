/*
 * Keyed cache of CacheAble items backed by a ConcurrentHashMap and, optionally, a synchronized
 * list kept in insertion order for getAll. The map and list are kept in step: replacing a key
 * swaps the old item at its list position, and removing a key drops the item from both.
 */
package com.valnorix.higo.im.manager;

import com.valnorix.higo.im.entity.CacheAble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据缓存Helper
 *
 */
public class DataCacheHelper<K, E extends CacheAble> {

    protected Map<K, E> dataMap;

    protected List<E> dataList;

    private boolean mCacheList;

    public DataCacheHelper() {
        init(true);
    }

    public DataCacheHelper(boolean isCacheList) {
        init(isCacheList);
    }

    /**
     * With list caching off, dataList stays null; every list access below is guarded by
     * mCacheList.
     */
    private void init(boolean isCacheList) {
        mCacheList = isCacheList;
        dataMap = new ConcurrentHashMap<>();
        if (mCacheList) {
            dataList = Collections.synchronizedList(new ArrayList<E>());
        }
    }

    /**
     * A replaced item keeps its list position: storing B under a key that held A puts B at A's
     * index.
     */
    public synchronized void add(K k, E e) {
        if (e == null || k == null) {
            return;
        }
        E last = dataMap.put(k, e);
        if (mCacheList) {
            if (last == null) {
                dataList.add(e);
            } else {
                int index = dataList.indexOf(last);
                dataList.set(index, e);
            }
        }
    }

    /**
     * Unlike add, this is not synchronized, and it appends when the previous item is not found in
     * the list.
     */
    public void set(K k, E e) {
        if (e == null || k == null) {
            return;
        }
        if (mCacheList) {
            E last = dataMap.get(k);
            int index = dataList.indexOf(last);
            if (index != -1) {
                dataList.set(index, e);
            } else {
                dataList.add(e);
            }
        }
        dataMap.put(k, e);
    }

    public void remove(K k) {
        if (k == null) {
            return;
        }
        E last = dataMap.get(k);
        if (last != null) {
            dataMap.remove(k);
            if (mCacheList) {
                dataList.remove(last);
            }
        }
    }

    public void clear() {
        dataMap.clear();
        if (mCacheList) {
            dataList.clear();
        }
    }

    public E get(K k) {
        return k == null ? null : dataMap.get(k);
    }

    public List<E> getAll() {
        // With list caching on, the live synchronized list is returned, so callers see later
        // changes; otherwise a new snapshot of the map's values is returned in no set order.
        return mCacheList ? dataList : new ArrayList<>(dataMap.values());
    }

}
