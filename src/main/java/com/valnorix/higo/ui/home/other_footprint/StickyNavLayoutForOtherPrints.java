/*
 * A vertical container whose top view scrolls out of sight before the pager content below it
 * moves, which leaves the indicator pinned at the top. Its own scroll range runs from 0 to
 * topViewHeight: scrollTo clamps into that range and updates topHidden and isAtTop.
 * onInterceptTouchEvent reads those flags to decide whether a vertical drag moves this layout or
 * goes to the inner scrolling view of the current page. onTouchEvent moves the layout by the
 * finger's travel and hands fast releases to fling, whose OverScroller is then stepped by
 * computeScroll. onFinishInflate resolves the child ids, onMeasure sizes the pager and
 * onSizeChanged records the top height that bounds all scrolling.
 */
package com.valnorix.higo.ui.home.other_footprint;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.lehe.patch.PatchHook;
import com.valnorix.higo.R;
import com.valnorix.higo.utils.LogUtils;

public class StickyNavLayoutForOtherPrints extends LinearLayout {
    private View topView;
    private View indicatorView;
    private ViewPager viewPager;// * 重要 * 必须是ViewPager
    private ViewGroup innerScrollView;// 当前页内部的滚动视图
    /**
     * Upper limit of this layout's scrollY, read from the top view in onSizeChanged; until then it
     * is 0, so scrollTo clamps every request to 0.
     */
    private int topViewHeight;
    /**
     * True when scrollY equals topViewHeight, that is, when the top view is fully scrolled off.
     */
    private boolean topHidden = false;

    /**
     * True when the last scrollTo request asked for y of 0 or less, judged before clamping.
     */
    private boolean isAtTop = false;

    private OverScroller scroller;
    /**
     * Collects the gesture's movements in onTouchEvent so that the release velocity can start a
     * fling.
     */
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;

    private float lastTouchX;
    private float lastTouchY;
    /**
     * Set once a vertical move passes touchSlop in either touch method, and cleared on up or
     * cancel.
     */
    private boolean dragging;

    public StickyNavLayoutForOtherPrints(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        scroller = new OverScroller(context);
        velocityTracker = VelocityTracker.obtain();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        if (PatchHook.dispatch(this, 14127, new Object[0]) == null) {
            super.onFinishInflate();
            topView = findViewById(R.id.id_stickynavlayout_topview);
            indicatorView = findViewById(R.id.id_stickynavlayout_indicator);
            View view = findViewById(R.id.id_stickynavlayout_viewpager);
            // The pager id must resolve to a ViewPager; any other view makes inflation fail at
            // once with a RuntimeException.
            if (!(view instanceof ViewPager)) {
                throw new RuntimeException(
                        "id_stickynavlayout_viewpager show used by ViewPager !");
            }
            viewPager = (ViewPager) view;
        }
        PatchHook.dispatch(this, 14128, new Object[0]);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchHook.dispatch(this, 14129, new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}) == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // 重要 设置ViewPager的高度
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            // The pager gets the full height minus the indicator, so once the top is scrolled off,
            // indicator and pager fill the layout exactly; for example, 1920 tall with a 120
            // indicator gives an 1800-pixel pager.
            params.height = getMeasuredHeight() - indicatorView.getMeasuredHeight();
        }
        PatchHook.dispatch(this, 14130, new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)});
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (PatchHook.dispatch(this, 14131, new Object[]{new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh)}) == null) {
            super.onSizeChanged(w, h, oldw, oldh);
            // 重要 得到顶部view的高度
            topViewHeight = topView.getMeasuredHeight();
        }
        PatchHook.dispatch(this, 14132, new Object[]{new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh)});
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        PatchHook.dispatch(this, 14133, new Object[]{ev});
        int action = ev.getAction();
        float y = ev.getY();
        float x = ev.getX();
        boolean intercept;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stores the down point as the origin for the MOVE deltas below.
                lastTouchY = y;
                lastTouchX = x;
                intercept = super.onInterceptTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                float dy = y - lastTouchY;
                float dx = x - lastTouchX;
                // Refreshes innerScrollView from the pager's current page before the checks that
                // depend on it.
                getCurrentScrollView();

                // Only moves that are mostly vertical and longer than touchSlop are candidates for
                // interception; everything else falls through to the superclass decision.
                if (Math.abs(dy) > Math.abs(dx)) {
                    if (Math.abs(dy) > touchSlop) {
                        dragging = true;
                        if (innerScrollView instanceof ScrollView) {
                            // Intercept while the top is still showing, or when the top is hidden,
                            // the ScrollView is at its own top and the finger moves down, so the
                            // pull brings the header back.
                            if (!topHidden
                                    || ((innerScrollView.getScrollY() == 0 && topHidden && dy > 0))) {
                                intercept = true;

                            } else {
                                intercept = super.onInterceptTouchEvent(ev);
                            }
                            break;
                        } else if (innerScrollView instanceof ListView) {
                            ListView inner = (ListView) innerScrollView;
                            // An empty list has nothing to scroll, so the layout takes the drag.
                            if (inner.getChildCount() == 0) {
                                intercept = true;
                                break;
                            }
                            int scrollY = 0;
                            // scrollY measures that child's top; page 0 subtracts the list's top
                            // padding, page 1 uses the raw top and other pages keep 0. For
                            // example, on page 0 with padding 16 and a child top of 16, scrollY is
                            // 0, which counts as the list being at its top.
                            View child = inner.getChildAt(inner.getFirstVisiblePosition());
                            if (child != null && viewPager.getCurrentItem() == 0) {
                                int firstVisiblePosition = inner.getPaddingTop();
                                scrollY = child.getTop() - firstVisiblePosition;
                            } else if (child != null && viewPager.getCurrentItem() == 1) {
                                scrollY = child.getTop();
                            }
                            // Same rule as the ScrollView case, with scrollY 0 standing in for the
                            // list being at its top.
                            if (!topHidden || (child != null && scrollY == 0 && topHidden && dy > 0)) {
                                // 顶部已完全展开且继续下拉时不拦截
                                intercept = !(isAtTop && dy > 0);
                                break;
                            }
                            intercept = super.onInterceptTouchEvent(ev);
                            break;
                        } else if (innerScrollView instanceof RecyclerView) {
                            RecyclerView inner = (RecyclerView) innerScrollView;
                            // A RecyclerView page must use a StaggeredGridLayoutManager, because
                            // this cast requires it.
                            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) inner
                                    .getLayoutManager();
                            if (inner.getChildCount() == 0) {
                                intercept = true;
                                break;
                            }

                            if (layoutManager == null) {
                                intercept = true;
                                break;
                            }
                            boolean needDeny = false;
                            // needDeny turns true when the first visible positions hold position 0.
                            int[] positions = layoutManager.findFirstVisibleItemPositions((int[]) null);
                            for (int temp : positions) {
                                if (temp == 0) {
                                    needDeny = true;
                                }
                            }
                            // With the top hidden, a downward drag is taken only when some span's
                            // first visible item is position 0; for example, positions {0, 1}
                            // qualify, while {4, 5} leave the drag to the grid.
                            if (!topHidden || (needDeny == true && topHidden && dy > 0)) {
                                intercept = !(isAtTop && dy > 0);
                                break;
                            }
                            intercept = super.onInterceptTouchEvent(ev);
                            break;
                        }
                    }
                }
                // Reached when the move is mostly horizontal, lies within touchSlop, or the inner
                // view is none of the three handled types.
                intercept = super.onInterceptTouchEvent(ev);
                break;
            default:
                intercept = super.onInterceptTouchEvent(ev);
                break;
        }
        PatchHook.dispatch(this, 14134, new Object[]{ev});
        return intercept;
    }

    /**
     * Finds the view with the inner scroll id in the pager's current page. Fragment adapters are
     * asked for the current Fragment's view, and these pages must hold a ListView under that id to
     * pass the cast. Any other adapter must be ActivityOthersFootPrint.OtherPagerAdapter, whose
     * getCurrentView supplies the root to search.
     */
    private void getCurrentScrollView() {
        if (PatchHook.dispatch(this, 14135, new Object[0]) == null) {
            int currentItem = viewPager.getCurrentItem();
            PagerAdapter a = viewPager.getAdapter();
            if (a instanceof FragmentPagerAdapter) {
                FragmentPagerAdapter adapter = (FragmentPagerAdapter) a;
                Fragment item = adapter.getItem(currentItem);
                innerScrollView = (ListView) item.getView().findViewById(
                        R.id.id_stickynavlayout_innerscrollview);
            } else if (a instanceof FragmentStatePagerAdapter) {
                FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) a;
                Fragment item = adapter.getItem(currentItem);
                innerScrollView = (ListView) item.getView().findViewById(
                        R.id.id_stickynavlayout_innerscrollview);
            } else {
                ActivityOthersFootPrint.OtherPagerAdapter adapter = (ActivityOthersFootPrint.OtherPagerAdapter) a;
                View rootView = adapter.getCurrentView();
                innerScrollView = (ViewGroup) rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
            }
        }
        PatchHook.dispatch(this, 14136, new Object[0]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        PatchHook.dispatch(this, 14137, new Object[]{e});
        // Every event is recorded before the switch, so the UP case measures the whole gesture.
        velocityTracker.addMovement(e);
        int action = e.getAction();
        float y = e.getY();
        boolean handled;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling so that the finger takes over, and returning
                // true keeps the rest of the gesture coming here.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // Restarts the velocity history from this down event alone.
                velocityTracker.clear();
                velocityTracker.addMovement(e);
                lastTouchY = y;
                handled = true;
                break;

            case MotionEvent.ACTION_MOVE:
                float dy = y - lastTouchY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A downward finger move (positive dy) lowers scrollY and reveals the top, and
                    // scrollTo clamps the result; for example, dy of -30 calls scrollBy(0, 30),
                    // hiding 30 more pixels. lastTouchY moves only while dragging, so the slop is
                    // measured from the down point.
                    scrollBy(0, (int) -dy);
                    lastTouchY = y;
                }
                handled = super.onTouchEvent(e);
                break;

            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                handled = super.onTouchEvent(e);
                break;

            case MotionEvent.ACTION_UP:
                dragging = false;
                // Gives velocity in pixels per second, capped at maxFlingVelocity; the sign is
                // flipped for fling because a downward swipe has positive velocity but must
                // decrease scrollY.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > minFlingVelocity) {
                    fling(-velocityY);
                }
                velocityTracker.clear();
                handled = super.onTouchEvent(e);
                break;

            default:
                handled = super.onTouchEvent(e);
                break;
        }
        PatchHook.dispatch(this, 14138, new Object[]{e});
        return handled;
    }

    public void fling(int velocityY) {
        if (PatchHook.dispatch(this, 14139, new Object[]{new Integer(velocityY)}) == null) {
            // The fling runs from the current scrollY within 0 to topViewHeight, with x fixed at
            // 0; invalidate leads to computeScroll, which steps it.
            scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, topViewHeight);
            invalidate();
        }
        PatchHook.dispatch(this, 14140, new Object[]{new Integer(velocityY)});
    }

    @Override
    public void scrollTo(int x, int y) {
        if (PatchHook.dispatch(this, 14141, new Object[]{new Integer(x), new Integer(y)}) == null) {
            // For example, with topViewHeight 400, a request for 450 becomes 400 and sets
            // topHidden, while -20 becomes 0.
            int clampedY = y;
            if (clampedY < 0) {
                clampedY = 0;
            }
            if (clampedY > topViewHeight) {
                clampedY = topViewHeight;
            }
            if (clampedY != getScrollY()) {
                super.scrollTo(x, clampedY);
            }
            // Taken from the actual scroll after any change, so it stays correct even when the
            // position did not move.
            topHidden = getScrollY() == topViewHeight;
            LogUtils.debug("x = " + x + " , y = " + clampedY + " , mTopViewHeight = " + topViewHeight + " , getScrollY() = " + getScrollY());
            // Uses the unclamped request, so any attempt to go above 0, as a downward drag at the
            // top makes, sets it.
            isAtTop = y <= 0 ? true : false;
            y = clampedY;
        }
        PatchHook.dispatch(this, 14142, new Object[]{new Integer(x), new Integer(y)});
    }

    @Override
    public void computeScroll() {
        // While the OverScroller still has frames, each pass moves to its current y (clamped by
        // scrollTo) and asks for another draw, stopping once computeScrollOffset returns false.
        if (PatchHook.dispatch(this, 14143, new Object[0]) == null && scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
        PatchHook.dispatch(this, 14144, new Object[0]);
    }

}
