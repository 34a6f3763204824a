// Stand-in for SmartRefreshLayout: a vertical layout whose content refreshes when pulled down from its top.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * Holds its content below an optional header, set by setRefreshHeader. Dragging down by
 * {@link #TRIGGER_DP} dp or more while the content is at its top starts a refresh: the header
 * shows and the listener is called; finishRefresh hides the header again.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    /** How far, in dp, a pull must go to start a refresh. */
    static final int TRIGGER_DP = 60;

    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private RefreshHeader header;
    private int[] primaryColorIds;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float dragDistance;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Sets this layout's header, in place of any earlier one. */
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        addView(header.getView(), 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        header.getView().setVisibility(refreshing ? VISIBLE : GONE);
        applyColors();
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    /** Colours, by resource id, for the header: the first is its background. */
    public SmartRefreshLayout setPrimaryColorsId(int... colorIds) {
        this.primaryColorIds = colorIds;
        applyColors();
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        // Once the delay passes, the header simply disappears. The library animates its header
        // closed instead.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                if (header != null) {
                    header.getView().setVisibility(GONE);
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && event.getY() - downY > touchSlop && !contentCanScrollUp()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragDistance = Math.max(0, event.getY() - downY);
                View content = content();
                if (content != null) {
                    // The content moves by half the drag distance, and the header stays hidden
                    // until the pull is released. The library instead brings its header into view
                    // along with the content while the pull is still going on.
                    content.setTranslationY(dragDistance / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                View pulled = content();
                if (pulled != null) {
                    pulled.setTranslationY(0);
                }
                boolean start = event.getActionMasked() == MotionEvent.ACTION_UP
                        && dragDistance >= DensityUtil.dp2px(TRIGGER_DP);
                dragging = false;
                dragDistance = 0;
                if (start) {
                    startRefresh();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (header != null) {
            header.getView().setVisibility(VISIBLE);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void applyColors() {
        if (header != null && primaryColorIds != null && primaryColorIds.length > 0) {
            // Only the first colour is used, and it becomes the header view's background. The
            // library passes all the colours to the header, which decides how to use them.
            header.getView().setBackgroundColor(ContextCompat.getColor(getContext(), primaryColorIds[0]));
        }
    }

    /** The first child that is not the header. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null || child != header.getView()) {
                return child;
            }
        }
        return null;
    }

    private boolean contentCanScrollUp() {
        View content = content();
        return content != null && content.canScrollVertically(-1);
    }
}
