/*
 * Wraps any adapter given to the list in ActionAdapter. The wrapper passes every call to the
 * original and, each time a row view is built, sets a click listener on each view found under the
 * registered ids. The listener and ids are kept in the list. The listener is read when a tap
 * happens, but the ids are read when a row is built, so ids set after rows exist reach only rows
 * built afterwards.
 */
package com.valnorix.higo.widget.SlideExpandableListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows carry action buttons: each view of a row with one of the ids given to
 * setItemActionListener reports its taps to the listener, with the row's position in the
 * adapter that was set. (It stands in a package of this name so that both the layout's tag and
 * the screens' import name the class as they are written.)
 */
public class ActionSlideExpandableListView extends ListView {

    public interface OnActionClickListener {
        /**
         * Gets this list, the tapped button and the row's adapter position.
         */
        void onClick(View listView, View buttonview, int position);
    }

    private OnActionClickListener actionListener;
    /**
     * Empty by default, so rows get no listeners until ids are set.
     */
    private int[] buttonIds = new int[0];

    public ActionSlideExpandableListView(Context context) {
        super(context);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
        this.actionListener = listener;
        // A null id array is taken as no ids.
        this.buttonIds = buttonIds == null ? new int[0] : buttonIds;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The list holds the wrapper rather than the adapter it was given; null stays null.
        super.setAdapter(adapter == null ? null : new ActionAdapter(adapter));
    }

    /** Hands the screen's rows through, hooking their action buttons. */
    private class ActionAdapter implements ListAdapter {
        private final ListAdapter inner;

        ActionAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows may be recycled views, so the listener set below replaces one set for an
            // earlier position, and the reported position follows the row's current use.
            View row = inner.getView(position, convertView, parent);
            for (int id : buttonIds) {
                View button = row.findViewById(id);
                // Ids a row lacks are skipped.
                if (button != null) {
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener.onClick(ActionSlideExpandableListView.this, v, position);
                            }
                        }
                    });
                }
            }
            return row;
        }

        /**
         * This and the remaining methods pass straight through, so enabling, item ids, view types
         * and counts match the inner adapter.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the inner adapter, so its change notices reach the list
            // directly.
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return inner.isEmpty();
        }
    }
}
