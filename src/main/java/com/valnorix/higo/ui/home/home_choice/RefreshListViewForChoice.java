package com.valnorix.higo.ui.home.home_choice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.valnorix.higo.widget.refreshlistview.RefreshListView;

/**
 * Refresh list of the choice feed, which also tells its listener the first visible row whenever
 * it changes (the feed hides its search bar once the top row scrolls away).
 */
public class RefreshListViewForChoice extends RefreshListView {

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    private OnPositionChangedListener positionChangedListener;
    /**
     * -1 matches no row, so the first scroll seen with a listener always reports.
     */
    private int lastPosition = -1;

    public RefreshListViewForChoice(Context context) {
        super(context);
    }

    public RefreshListViewForChoice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshListViewForChoice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPositionChangedListener(OnPositionChangedListener listener) {
        this.positionChangedListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The base list's own scroll handling runs first and is kept.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Reports only changes, not every scroll frame. lastPosition moves only while a listener
        // is set, so a listener set later still hears the next position seen.
        if (positionChangedListener != null && firstVisibleItem != lastPosition) {
            lastPosition = firstVisibleItem;
            positionChangedListener.onPositionChanged(firstVisibleItem);
        }
    }
}
