/*
 * Adds view recycling on top of BaseListAdapter. A new row view gets a holder, created once and
 * stored as the view's tag; a reused row gets its holder back from that tag. Subclasses supply the
 * holder and the binding. The row view is inflated from the item layout unless createView is
 * overridden.
 */
package com.valnorix.higo.im.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SimpleListAdapter<T,VH extends ViewHolder> extends BaseListAdapter<T> {
    public SimpleListAdapter(Context context) {
        super(context);
    }

    public SimpleListAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VH holder;
        final View cv;
        if (convertView == null) {
            cv = createView(mInflater, parent, position);
            holder = createViewHolder(cv, position);
            cv.setTag(holder);
        } else {
            cv = convertView;
            // Relies on every convertView having come from this getView, which is where the tag
            // was set.
            holder = (VH) convertView.getTag();
        }
        bindView(holder, position);
        return cv;
    }

    protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
        // The one-argument constructor leaves the id at 0, so subclasses built that way must
        // override this method.
        if (mItemResource == 0) {
            throw new IllegalStateException("You must override createView or init adapter with item layout resource id");
        }
        return inflater.inflate(mItemResource, parent, false);
    }

    protected abstract VH createViewHolder(View convertView, int position);

    protected abstract void bindView(VH holder, int position);
}
