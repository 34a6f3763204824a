/*
 * Keeps a list of items for an Android list view and tells the view to refresh after each change.
 * Mutating methods change mDataList while holding mLock, then call notifyDataSetChanged outside
 * the lock. The read methods getCount, getItem, getAll and getPosition read the list without
 * taking the lock.
 */
package com.valnorix.higo.im.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected int mItemResource;
    protected List<T> mDataList;
    /**
     * Guards the structural changes to mDataList made through this class's methods.
     */
    private final Object mLock = new Object();


    public BaseListAdapter(Context context) {
        init_(context, 0);
    }

    public BaseListAdapter(Context context, int layoutResourceId) {
        init_(context, layoutResourceId);
    }

    private void init_(Context context, int layoutResourceId) {
        if(mDataList == null){
            // mDataList 未赋值时初始化为空List
            mDataList = new ArrayList<T>();
        }
        mContext = context;
        // 0 means no item layout was given; SimpleListAdapter checks for it before inflating.
        mItemResource = layoutResourceId;
        mInflater = LayoutInflater.from(mContext);
    }

    public void add(T object) {
        add(object, true);
    }

    /**
     * Passing false lets a caller add several items and then notify once.
     */
    public void add(T object,boolean notify) {
        synchronized (mLock) {
            mDataList.add(object);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void addAll(Collection<? extends T> collection) {
        synchronized (mLock) {
            mDataList.addAll(collection);
        }
        notifyDataSetChanged();
    }

    public void insert(int index, T obj) {
        synchronized (mLock) {
            mDataList.add(index, obj);
        }
        notifyDataSetChanged();
    }

    public void insertAll(int index, Collection<? extends T> collection) {
        synchronized (mLock) {
            mDataList.addAll(index, collection);
        }
        notifyDataSetChanged();
    }

    public void remove(int pos) {
        synchronized (mLock) {
            mDataList.remove(pos);
        }
        notifyDataSetChanged();
    }

    /**
     * clear and addAll run under one lock, so no other mutator of this class can run between them.
     */
    public void setAll(Collection<? extends T> collection) {
        synchronized (mLock) {
            mDataList.clear();
            mDataList.addAll(collection);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        synchronized (mLock) {
            mDataList.clear();
        }
        notifyDataSetChanged();
    }

    public List<T> getAll() {
        // Returns the adapter's own list, not a copy; changing it directly skips mLock and does
        // not notify the view.
        return mDataList;
    }

    public int getPosition(T item) {
        // Matches with equals and returns -1 when the item is not in the list.
        return mDataList.indexOf(item);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are inserted or removed.
        return position;
    }

}
