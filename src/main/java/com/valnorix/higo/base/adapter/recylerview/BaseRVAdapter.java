package com.valnorix.higo.base.adapter.recylerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list, inflating one of the given layouts for each item; the
 * subclass fills an item in convert. The type passed to convert is the index of the layout
 * (getItemType picks it, the first by default).
 */
public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    protected int[] mLayoutIds;

    public BaseRVAdapter(Context context, int[] layoutIds) {
        // Starts with an empty list of its own, so clear and get work before any data is set.
        this(context, new ArrayList<T>(), layoutIds);
    }

    public BaseRVAdapter(Context context, List<T> datas, int[] layoutIds) {
        mContext = context;
        // The list is kept, not copied, so clear also empties the caller's list.
        mDatas = datas;
        mLayoutIds = layoutIds;
    }

    protected abstract void convert(ViewHolder holder, int position, int type, T item);

    protected int getItemType(int position, T item) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // getItemType must return an index inside mLayoutIds, because onCreateViewHolder indexes
        // the array with it.
        return getItemType(position, mDatas.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout index. Type 2 with two layouts throws
        // ArrayIndexOutOfBoundsException.
        return new ViewHolder(mContext, LayoutInflater.from(mContext).inflate(mLayoutIds[viewType], parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder's own view type is the layout it was inflated from, and that is what convert
        // gets.
        convert(holder, position, holder.getItemViewType(), mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, but getItemViewType, onBindViewHolder and clear still
        // need a list.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }
}
