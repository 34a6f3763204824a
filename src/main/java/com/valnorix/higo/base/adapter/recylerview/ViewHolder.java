/*
 * Wraps one RecyclerView item view and keeps each child view it has found in a SparseArray keyed
 * by id. Later calls for the same id reuse that view instead of searching the item again. Every
 * setter resolves its view through getView and returns the holder, so a bind can chain calls such
 * as setText(...).setVisible(...). URL images are loaded through ImageWrapper with the context
 * given to the constructor.
 */
package com.valnorix.higo.base.adapter.recylerview;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.ImageWrapper;

/**
 * A RecyclerView holder that finds its item's child views once by id and sets them by id.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    protected Context mContext;
    private SparseArray<View> mViews = new SparseArray<View>();

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A cache hit returns at once; only a miss searches the item's view tree.
        View view = mViews.get(viewId);
        if (view == null) {
            // The item view itself can be addressed by its own id, as well as any of its children.
            view = itemView.getId() == viewId ? itemView : itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /** Sets the text struck through, as for a former price. */
    public ViewHolder setStrikeoutText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        // The flags are ORed into the existing ones, so the paint keeps its other flags and also
        // gets anti-aliasing.
        tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes up no layout space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageByUrl(int viewId, String url) {
        ImageView iv = getView(viewId);
        ImageWrapper.with(mContext).load(url).into(iv);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
