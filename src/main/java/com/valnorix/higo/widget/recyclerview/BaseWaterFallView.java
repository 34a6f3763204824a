/*
 * Vertical staggered-grid RecyclerView, two columns by default, that spaces its items with
 * SpacesItemDecoration and damps vertical flings to 80%. It accepts only a
 * HigoWaterFallViewAdapter. That adapter is kept in a field so the decoration and the scroll
 * listener can read header and footer sizes, and mgr is the shared layout manager that all
 * position queries go through. A WaterScrollView listener tracks scroll direction and, once
 * scrolling goes idle, reports reaching the top or the bottom to the WaterFallEventListener.
 */
package com.valnorix.higo.widget.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.DisplayUtil;

public class BaseWaterFallView extends RecyclerView {

    private int mSpanCount = 2;
    /**
     * Field initializers run after the super constructor, so getContext() is already available for
     * the 5dp conversion.
     */
    private int gap = DisplayUtil.dip2px(getContext(), 5);
    private StaggeredGridLayoutManager mgr;
    private SpacesItemDecoration spacesItemDecoration;

    public BaseWaterFallView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 of this styleable is read as the gap size in pixels and index 1 as the
        // background color; each falls back to the default when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HigoWaterFallAttrs);

        int backgroundColor = a.getColor(1, getResources().getColor(R.color.background_color));
        setBackgroundColor(backgroundColor);
        gap = a.getDimensionPixelSize(0, gap);

        setOnScrollListener(new WaterScrollView());

        // Any IndexOutOfBoundsException thrown during layout is swallowed, so that layout pass is
        // dropped instead of propagating the exception.
        mgr = new StaggeredGridLayoutManager(mSpanCount, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    // 忽略布局时的IndexOutOfBoundsException
                }
            }
        }; //添加一个Grid管理器，两列，垂直显示

        this.setLayoutManager(mgr);
        this.setHasFixedSize(true);
        spacesItemDecoration = new SpacesItemDecoration(gap);
        this.addItemDecoration(spacesItemDecoration);
        this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // With no item animator, item changes are applied without animation.
        this.setItemAnimator(null);
        a.recycle();
    }

    public void setSpanCount(int spanCount) {
        this.mSpanCount = spanCount;
        if(this.getLayoutManager() != null){
            // getLayoutManager is overridden to return mgr, so this branch just updates the
            // existing manager, and the else branch runs only when mgr is null.
            mgr = this.getLayoutManager();
            mgr.setSpanCount(mSpanCount);
        }else {
            mgr = new StaggeredGridLayoutManager(mSpanCount, StaggeredGridLayoutManager.VERTICAL) {
                @Override
                public void onLayoutChildren(Recycler recycler, State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (IndexOutOfBoundsException e) {
                        // 忽略布局时的IndexOutOfBoundsException
                    }
                }
            }; //添加一个Grid管理器，垂直显示
        }

        this.setLayoutManager(mgr);
        this.invalidate();
    }

    public void setGap(int gap){
        this.gap = gap;
        if(spacesItemDecoration != null){
            // The old decoration is removed first so offsets don't stack. For example, setGap(10)
            // leaves 10px side gaps and a 20px bottom gap, not the sum of the old and new values.
            this.removeItemDecoration(spacesItemDecoration);
        }
        spacesItemDecoration = new SpacesItemDecoration(gap);
        this.addItemDecoration(spacesItemDecoration);
        this.invalidate();
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Only vertical velocity is damped; a 5000 px/s fling becomes 4000.
        return super.fling(velocityX, (int) (velocityY * 0.8F));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Overload resolution decides which method runs: a call whose argument is statically typed
        // as Adapter lands here and throws, so callers must pass a HigoWaterFallViewAdapter-typed
        // reference.
        throw new RuntimeException("HigoWaterFallView setAdapter should use setAdapter(HigoWaterFallViewAdapter adapter) instead!");
    }

    public HigoWaterFallViewAdapter adapter;
    /**
     * The adapter field is dereferenced by isReachTop, the scroll listener and the decoration, so
     * it must be set through this method before layout or scrolling.
     */
    public void setAdapter(HigoWaterFallViewAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    private WaterFallEventListener listener;

    public void setWaterFallEventListener(WaterFallEventListener listener) {
        this.listener = listener;
    }

    public boolean isReachTop() {
        boolean isReach = false;
        // pos[0] is the first visible position in span 0. The list counts as at the top when a
        // header is visible, or when item 0 is first and its view's top is 0. For example, with
        // headerSize 1 and pos[0] 0, the result is true.
        int[] pos = mgr.findFirstVisibleItemPositions(null);
        if (pos != null && pos.length > 0 && (pos[0] < adapter.getHeaderSize() ||
                (pos[0] == 0 && mgr.getChildCount() > 0 && mgr.getChildAt(0) != null && mgr.getChildAt(0).getTop() == 0))) {
            isReach = true;
        }
        return isReach;
    }

    /**
     * Running total of dy from onScrolled, updated only while the view has children.
     */
    private int scrollY;

    public int scrollY() {
        return scrollY;
    }

    public StaggeredGridLayoutManager getLayoutManager() {
        return mgr;
    }

    public void scrollToTop() {
        // Jumps without animation and notifies onReachTop directly.
        mgr.scrollToPositionWithOffset(0, 0);
        if (listener != null) {
            listener.onReachTop();
        }
    }

    class WaterScrollView extends RecyclerView.OnScrollListener {
        /**
         * Set in onScrolled and read when scrolling goes idle, to decide whether to check the top
         * or the bottom.
         */
        private boolean scrollUp = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            // Checks only when scrolling has gone idle, the adapter has items, children exist and
            // a listener is set.
            if (BaseWaterFallView.this.getAdapter() == null || BaseWaterFallView.this.getAdapter().getItemCount() == 0 || BaseWaterFallView.this.getChildCount() <= 0 || newState != SCROLL_STATE_IDLE || listener == null) {
                return;
            }

            int itemCount = mgr.getItemCount();

            if (scrollUp) {

                int[] pos = mgr.findFirstVisibleItemPositions(null);
                if (pos != null && pos.length > 0 && (pos[0] < adapter.getHeaderSize() ||
                        (pos[0] == 0 && mgr.getChildCount() > 0 && mgr.getChildAt(0) != null && mgr.getChildAt(0).getTop() == 0))) {
                    listener.onReachTop();
                }
            } else {

                int[] pos = mgr.findLastVisibleItemPositions(null);
                // pos[pos.length - 1] is the last visible position in the last span. For example,
                // with 20 items, footerSize 1 and 2 spans, the threshold is 17, so onReachBottom
                // fires once any last-span position from 17 up is visible.
                if (pos != null && pos.length > 0 && pos[pos.length - 1] >= itemCount - adapter.getFooterSize() - mSpanCount) {
                    listener.onReachBottom();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (BaseWaterFallView.this.getChildCount() > 0) {
                scrollY = scrollY + dy;
                if (listener != null) {
                    listener.onScroll(dx, dy);
                    // A 3-pixel dead zone ignores small moves, and each direction callback fires
                    // once per turn. For example, dy -5 while scrolling down calls onScrollUp, and
                    // a later dy -10 calls nothing.
                    if (dy < -3) {
                        if (!scrollUp) {
                            listener.onScrollUp();
                            scrollUp = true;
                        }
                    } else if (dy > 3) {
                        if (scrollUp) {
                            listener.onScrollDown();
                            scrollUp = false;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    /**
     * All methods are empty defaults, so subclasses override only the events they need.
     */
    public static abstract class WaterFallEventListener {
        /**
         * Called when scrolling stops at the top of the list.
         */
        public void onReachTop() {
        }


        /**
         * Called when scrolling stops near the bottom of the list.
         */
        public void onReachBottom() {
        }

        /**
         * Callback method to be invoked when the RecyclerView has been scrolled.
         *
         * @param dx The amount of horizontal scroll.
         * @param dy The amount of vertical scroll.
         */
        public void onScroll(int dx, int dy) {
            //dy大于0表示往下滑，dy小于0表示往上滑
        }

        /**
         * Called once when the scroll direction turns to dy < -3.
         */
        public void onScrollUp() {
        }

        /**
         * Called once when the scroll direction turns back to dy > 3.
         */
        public void onScrollDown() {
        }

        public void onHasMore() {

        }
    }

    /**
     * 继承StaggeredGridLayoutManager.LayoutParams类，改变瀑布流样式 的LayoutParams
     */
    public static class MLSGridLayoutManagerParams extends StaggeredGridLayoutManager.LayoutParams {
        //为false时不设置左右间距
        private boolean isNeedSpan = true;

        public MLSGridLayoutManagerParams(int width, int height) {
            super(width, height);
        }

        public MLSGridLayoutManagerParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public MLSGridLayoutManagerParams(RecyclerView.LayoutParams source) {
            super(source);
        }

        public MLSGridLayoutManagerParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public MLSGridLayoutManagerParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        /**
         * Passing false makes SpacesItemDecoration give this item zero side offsets; the bottom
         * offset still applies.
         */
        public void setNeedSpan(boolean isNeedSpan) {
            this.isNeedSpan = isNeedSpan;
        }

        public boolean isNeedSpan() {
            return isNeedSpan;
        }
    }

    /**
     * Every item except headers and footers gets space*2 below it. Span 0 gets space on its right,
     * the last span gets space on its left, and middle spans get both. For example, with a gap of
     * 10px in two columns, the columns meet 20px apart, matching the 20px row gap. Full-span items
     * get no side offsets, and items without staggered params get only the bottom offset.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, State state) {
            outRect.bottom = space * 2;

            // Headers and footers get no bottom gap and keep whatever side offsets the incoming
            // rect already held.
            if(adapter.isHeader(view) || adapter.isFooter(view)){
                outRect.bottom = 0;
                return;
            }

            if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                boolean isNeedSpan = true;
                if (lp instanceof MLSGridLayoutManagerParams) {
                    MLSGridLayoutManagerParams mParams = (MLSGridLayoutManagerParams) lp;
                    isNeedSpan = mParams.isNeedSpan();
                }
                if (isNeedSpan) {
                    if (lp.isFullSpan()) {
                        outRect.left = 0;
                        outRect.right = 0;
                    } else {
                        if (lp.getSpanIndex() == 0) {
                            outRect.left = 0;
                            outRect.right = space;
                        } else if (lp.getSpanIndex() == (mgr.getSpanCount() - 1)) {
                            outRect.left = space;
                            outRect.right = 0;

                        } else {
                            outRect.left = space;
                            outRect.right = space;
                        }
                    }
                } else {
                    outRect.left = 0;
                    outRect.right = 0;
                }
            }
        }
    }
}
