/*
 * Draws a copy of the section row that heads the rows at the top over the list's top edge, with a
 * shadow beneath it. The scroll listener set in the constructor recomputes on each scroll which
 * row that is, builds its view once per section and works out how far the next section row pushes
 * it up. dispatchDraw then paints that cached view after the list's own children. Only adapters
 * implementing the nested interface ever get a pinned row.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valnorix.higo.utils.DisplayUtil;

/**
 * A list whose section rows (those the adapter says are pinned) stay at the top while their
 * section scrolls under them; the next section's row pushes the pinned one up.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * A separate view fetched from the adapter, not a child of the list, so it is drawn by hand;
     * null when no section row lies at or above the top.
     */
    private View pinnedView;
    private int pinnedPosition = -1;
    private int translateY;
    private boolean shadowVisible = true;
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x33000000, 0x00000000});
    private final int shadowHeight;
    private OnScrollListener outerScrollListener;

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shadowHeight = DisplayUtil.dip2px(context, 4);
        // Set on super because the override below only stores the caller's listener; this one must
        // stay installed so the pinned state keeps up with scrolling.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                updatePinned(first, visible);
                if (outerScrollListener != null) {
                    outerScrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        outerScrollListener = l;
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinned(int first, int visible) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || visible == 0 || adapter.getCount() == 0) {
            pinnedView = null;
            return;
        }
        int section = -1;
        // Walks back from the first visible row to the nearest section row at or above it: with
        // sections at 0 and 6, first=3 gives 0 and first=6 gives 6.
        for (int p = Math.min(first, adapter.getCount() - 1); p >= 0; p--) {
            if (isPinned(adapter, p)) {
                section = p;
                break;
            }
        }
        if (section < 0) {
            pinnedView = null;
            return;
        }
        // The view is fetched and laid out only when the section changes, with no recycled view
        // passed in, as wide as the list's inner width and as high as it asks.
        if (section != pinnedPosition || pinnedView == null) {
            pinnedView = adapter.getView(section, null, this);
            pinnedPosition = section;
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        }
        translateY = 0;
        for (int i = 1; i < visible && first + i < adapter.getCount(); i++) {
            if (isPinned(adapter, first + i)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < pinnedView.getHeight()) {
                    // Lifts the copy by the overlap: a pinned height of 40 and the next section
                    // row's top at 25 give -15, so its bottom meets that row's top.
                    translateY = next.getTop() - pinnedView.getHeight();
                }
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Skips drawing while the real section row is itself the top row and fully shown, since
        // the copy would lie exactly over it.
        if (pinnedView != null && getFirstVisiblePosition() > pinnedPosition - 1 && getChildCount() > 0
                && !(getFirstVisiblePosition() == pinnedPosition && getChildAt(0).getTop() >= 0)) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + translateY);
            drawChild(canvas, pinnedView, getDrawingTime());
            if (shadowVisible) {
                shadow.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(), pinnedView.getHeight() + shadowHeight);
                shadow.draw(canvas);
            }
            canvas.restore();
        }
    }
}
