/*
 * Extends an expandable list with a pull-to-refresh header and a load-more footer, both driven by
 * shared state fields. The header is kept hidden by a negative top padding equal to its measured
 * height. Touch moves reveal it by a third of the drag distance while headState steps through
 * DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING. The footer is added once loading more
 * is allowed and a listener is set. onScrollStateChanged or a footer click starts a load, with
 * endState preventing a second load while one runs. Callers end each cycle with onRefreshComplete
 * or onLoadMoreComplete, which reset the states and update the views.
 */
package com.valnorix.higo.ui.cart.shopcart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.valnorix.higo.widget.views.LinearLayoutForRefreshListView;

/**
 * 购物车下拉刷新
 */
public class RefreshListViewForShopCart extends ExpandableListView implements AbsListView.OnScrollListener {

    // 头部刷新视图
    private LinearLayoutForRefreshListView headView;
    /**
     * Measured once in addHeadView; used as the hiding padding and as the base for the drag
     * offset.
     */
    private int headViewHeight;
    /**
     * 20dp in pixels; a pull of three times this distance turns PULL_TO_REFRESH into
     * RELEASE_TO_REFRESH.
     */
    private int headViewMargin;
    // 尾部加载视图
    private View endRootView;
    private TextView endLoadTipsTextView;
    private ProgressBar endLoadProgressBar;
    private LayoutInflater mInflater;

    /**
     * The next three fields are written by onScroll and read by the touch and load-more logic.
     */
    private int firstItemIndex;
    private int lastItemIndex;
    private int count;
    /**
     * One of the ENDINT_ values once the footer exists; ENDINT_LOADING blocks further loads and
     * disables pull handling.
     */
    private int endState;
    private boolean enoughCount;
    private boolean isCanLoadMore = true;
    /**
     * True once the start of the current gesture has been recorded at the top of the list; cleared
     * on ACTION_UP.
     */
    private boolean isRecored;
    private int headState;
    /**
     * Set when entering RELEASE_TO_REFRESH so that a return to PULL_TO_REFRESH skips
     * headView.restart().
     */
    private boolean isBack;
    /**
     * Y of the gesture start; the drag distance tempY - startY drives header state and padding.
     */
    private int startY;

    private static final int DONE = 3;
    private static final int LOADING = 4;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_REFRESH = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int HEADMOVESIZE = 3;
    private static final int ENDINT_LOADING = 1;
    private static final int ENDINT_MANUAL_LOAD_DONE = 2;
    private static final int ENDINT_AUTO_LOAD_DONE = 3;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    /**
     * 是否刷新监听
     */
    private boolean canCanRefreshListener;
    /**
     * 是否自动加载更多监听
     */
    private boolean isAutoLoadMore = true;
    /**
     * 刷新完成后，自动滚动到第一条数据
     */
    private boolean isMoveToFirstItemAfterRefresh = false;

    private Context mContext;

    public RefreshListViewForShopCart(Context context) {
        super(context);
        init(context);
    }

    public RefreshListViewForShopCart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListViewForShopCart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public boolean isCanLoadMore() {
        return isCanLoadMore;
    }

    /**
     * Adds the footer at most once, because getFooterViewsCount() must be zero; disabling does not
     * remove it here, onScrollStateChanged does.
     */
    public void setCanLoadMore(boolean isCanLoadMore) {
        this.isCanLoadMore = isCanLoadMore;
        if (this.isCanLoadMore && this.getFooterViewsCount() == 0) {
            addFooterView();
        }
    }

    public boolean isCanRefresh() {
        return canCanRefreshListener;
    }

    public void setCanRefresh(boolean canCanRefreshListener) {
        this.canCanRefreshListener = canCanRefreshListener;
    }

    public boolean isAutoLoadMore() {
        return isAutoLoadMore;
    }

    public void setAutoLoadMore(boolean isAutoLoadMore) {
        this.isAutoLoadMore = isAutoLoadMore;
    }

    public boolean isMoveToFirstItemAfterRefresh() {
        return isMoveToFirstItemAfterRefresh;
    }

    public void setMoveToFirstItemAfterRefresh(boolean isMoveToFirstItemAfterRefresh) {
        this.isMoveToFirstItemAfterRefresh = isMoveToFirstItemAfterRefresh;
    }

    private void init(Context context) {
        // The context must be stored first, because addHeadView builds and sizes the header from
        // it.
        mContext = context;
        setCacheColorHint(context.getResources().getColor(android.R.color.transparent));
        mInflater = LayoutInflater.from(context);
        addHeadView();
        setOnScrollListener(this);
    }

    /**
     * 添加顶部刷新视图
     */
    private void addHeadView() {
        headView = new LinearLayoutForRefreshListView(mContext);
        headView.setBackgroundColor(getResources().getColor(R.color.refresh_view_bg));
        // 如果直接从parent中来，所以需要设置成这个
        measureView(headView);
        headViewHeight = headView.getMeasuredHeight();
        headViewMargin = DisplayUtil.dip2px(mContext, 20);
        // A negative top padding equal to the full height pushes all of the header above the
        // list's top edge.
        headView.setPadding(0, -1 * headViewHeight, 0, 0);
        headView.invalidate();
        headView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
               RefreshListViewForShopCart.this.onRefresh();
            }
        });
        // Passing false makes the header row not selectable, so it acts as a drag surface, not a
        // list item.
        addHeaderView(headView, null, false);
        headState = DONE;
    }

    /**
     * 添加底部加载视图
     */
    private void addFooterView() {
        endRootView = mInflater.inflate(R.layout.refresh_listview_footer, null);
        endRootView.setVisibility(View.VISIBLE);
        endLoadProgressBar = (ProgressBar) endRootView.findViewById(R.id.pull_to_refresh_progress);
        endLoadTipsTextView = (TextView) endRootView.findViewById(R.id.load_more);
        endRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否允许加载更多
                if (isCanLoadMore) {
                    // 判断是否允许下拉刷新
                    if (canCanRefreshListener) {
                        // When refresh is enabled, a click is ignored during a header refresh as
                        // well as during a load in progress.
                        if (endState != ENDINT_LOADING && headState != REFRESHING) {
                            endState = ENDINT_LOADING;
                            onLoadMore();
                        }
                    } else {
                        if (endState != ENDINT_LOADING) {
                            endState = ENDINT_LOADING;
                            onLoadMore();
                        }
                    }
                }
            }
        });
        addFooterView(endRootView);
        // The initial endState follows the current auto or manual mode, which decides the footer
        // text in changeEndViewByState.
        if (isAutoLoadMore) {
            endState = ENDINT_AUTO_LOAD_DONE;
        } else {
            endState = ENDINT_MANUAL_LOAD_DONE;
        }
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The header height spec is exact when the layout params give a positive height; otherwise
        // it is UNSPECIFIED, so the content sets the height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 设置刷新监听
     * <p/>
     * 如果refreshListener不为空，表示需要刷新数据，设置可刷新为true
     * <p/>
     * Described: setOnRefreshListener.
     *
     * @param refreshListener
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        // A null listener is ignored and leaves refresh enabled; use setCanRefresh(false) to turn
        // it off.
        if (refreshListener != null) {
            this.refreshListener = refreshListener;
            this.canCanRefreshListener = true;
        }
    }

    /**
     * 设置加载更多监听
     * <p>
     * 如果LoadMoreListener不为空且允许加载更多，添加尾部视图
     * <p>
     * Described: setOnLoadListener.
     *
     * @param loadListener
     */
    public void setOnLoadListener(OnLoadMoreListener loadListener) {
        if (loadListener != null) {
            this.loadMoreListener = loadListener;
            // The footer is created only when loading more is allowed and no footer exists yet, so
            // repeated calls add no duplicates.
            if (isCanLoadMore && this.getFooterViewsCount() == 0) {
                addFooterView();
            }
        }
    }

    private void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Described: 刷新完成后执行的工作.
     * <p>
     * <p>
     * 更改状态，头部视图隐藏、并找到第一条数据
     * <p>
     */
    public void onRefreshComplete() {
        // Callers must call this after a refresh finishes, because headState would otherwise not
        // return to DONE.
        if (isMoveToFirstItemAfterRefresh) {
            // Row 0 is the first row of the list.
            this.setSelection(0);
        }
        headState = DONE;
        headView.refreshComplete();
        changeHeaderViewByState();
    }

    private void onLoadMore() {
        if (loadMoreListener != null) {
            // The loading text and progress bar appear only when a listener exists; without one,
            // endState can stay at ENDINT_LOADING.
            endLoadTipsTextView.setText(R.string.p2refresh_doing_end_refresh);
            endLoadTipsTextView.setVisibility(View.VISIBLE);
            endLoadProgressBar.setVisibility(View.VISIBLE);
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Described: 加载完成后执行的工作.
     * <p>
     * <p>
     *
     * 更改状态，并更新尾部视图
     *
     *
     */
    public void onLoadMoreComplete() {
        // Resets endState from ENDINT_LOADING, which lets new loads and pull gestures resume, then
        // updates the footer. This expects the footer to have been created.
        if (isAutoLoadMore) {
            endState = ENDINT_AUTO_LOAD_DONE;
        } else {
            endState = ENDINT_MANUAL_LOAD_DONE;
        }
        changeEndViewByState();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisiableItem, int visiableItemCount, int totalItemCount) {
        firstItemIndex = firstVisiableItem;
        // Subtracting 2 from both values makes them equal exactly when the last row is visible.
        // For example, total 22, first 12 and visible 10 give 20 == 20.
        lastItemIndex = firstVisiableItem + visiableItemCount - 2;
        count = totalItemCount - 2;
        // True only when the rows overflow the screen; it is read by the default footer branch.
        enoughCount = totalItemCount > visiableItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        /**
         * 判断是否允许加载更多
         * <p>
         * 判断滑动的终点位子是否为最后的位子，并且滑动状态为SCROLL_STATE_IDLE
         * <p>
         * 判断最后一个可以加载位子的状态是否正在加载中，如果正在加载 不能重复加载
         */
        if (isCanLoadMore && endRootView != null) {
            // A load starts only when scrolling stops with the last row visible and no load is
            // already running.
            if ((lastItemIndex == count) && (scrollState == SCROLL_STATE_IDLE) && (endState != ENDINT_LOADING)) {
                /**
                 * isAotuLoadMore true:自动加载更多
                 * <p>
                 * false:手动加载更多
                 */
                if (isAutoLoadMore) {
                    /**
                     * canRefresh，true:可刷新 false:不可刷新
                     */
                    if (canCanRefreshListener) {
                        if (headState != REFRESHING) {
                            endState = ENDINT_LOADING;
                            onLoadMore();
                            changeEndViewByState();
                        }
                    } else {
                        endState = ENDINT_LOADING;
                        onLoadMore();
                        changeEndViewByState();
                    }
                } else {
                    // In manual mode, reaching the end only shows the click-to-load text, and the
                    // footer click starts the load.
                    endState = ENDINT_MANUAL_LOAD_DONE;
                    changeEndViewByState();
                }
            }
        } else {
            // When loading more is disabled, the footer is hidden and removed. A later
            // setCanLoadMore(true) then builds a new one, since the footer count is zero.
            if (endRootView != null && endRootView.getVisibility() == View.VISIBLE) {
                endRootView.setVisibility(View.GONE);
                removeFooterView(endRootView);
            }
        }
    }

    private void changeEndViewByState() {
        if (isCanLoadMore) {
            switch (endState) {
                case ENDINT_LOADING:
                    // The text is updated only if it differs, so repeated ENDINT_LOADING calls do
                    // not reset the views.
                    if (!(endLoadTipsTextView.getText().equals(getResources().getString(R.string.p2refresh_doing_end_refresh)))) {
                        endLoadTipsTextView.setText(R.string.p2refresh_doing_end_refresh);
                        endLoadTipsTextView.setVisibility(View.VISIBLE);
                        endLoadProgressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                case ENDINT_MANUAL_LOAD_DONE:
                    endLoadTipsTextView.setText(R.string.p2refresh_end_click_load_more);
                    endLoadTipsTextView.setVisibility(View.VISIBLE);
                    endLoadProgressBar.setVisibility(View.GONE);
                    endRootView.setVisibility(View.VISIBLE);
                    break;
                case ENDINT_AUTO_LOAD_DONE:
                    endLoadTipsTextView.setText(R.string.p2refresh_end_load_more);
                    endLoadTipsTextView.setVisibility(View.VISIBLE);
                    endLoadProgressBar.setVisibility(View.GONE);
                    endRootView.setVisibility(View.VISIBLE);
                    break;
                default:
                    // For any other endState, the footer stays visible only when the list is
                    // longer than the screen.
                    if (enoughCount) {
                        endRootView.setVisibility(View.VISIBLE);
                    } else {
                        endRootView.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            endRootView.setVisibility(View.GONE);
            removeFooterView(endRootView);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canCanRefreshListener) {
            // While a load is running, pull handling is skipped entirely and the event goes
            // straight to the list.
            if ((isCanLoadMore && (endState == ENDINT_LOADING))) {
                return super.onTouchEvent(event);
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The start point is recorded only when the first visible row is the top
                        // one, so a pull begins only at the list top.
                        if (firstItemIndex == 0 && !isRecored) {
                            isRecored = true;
                            startY = (int) event.getY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // If the gesture ends during REFRESHING or LOADING, the else branch forces
                        // DONE and hides the header again.
                        if (headState != REFRESHING && headState != LOADING) {
                            // Releasing before the threshold cancels the pull and hides the
                            // header.
                            if (headState == PULL_TO_REFRESH) {
                                headState = DONE;
                                headView.setPadding(0, -1 * headViewHeight, 0, 0);
                                changeHeaderViewByState();
                            }
                            if (headState == RELEASE_TO_REFRESH) {
                                headState = REFRESHING;
                                changeHeaderViewByState();
                                // 当拖动的距离小于刷新的距离时，刷新收起
                                if (DisplayUtil.dip2px(mContext, headView.getPaddingTop()) < DisplayUtil.dip2px(mContext, 150)) {
                                    headState = DONE;
                                    headView.reverse();
                                }
                            }
                        } else {
                            headState = DONE;
                            headView.setPadding(0, -1 * headViewHeight, 0, 0);
                        }
                        // Clearing the recorded start ensures the next gesture measures its drag
                        // from a fresh point.
                        isRecored = false;
                        isBack = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int tempY = (int) event.getY();
                        // The start point is recorded here when the list reaches the top partway
                        // through a move that began lower down.
                        if (!isRecored && firstItemIndex == 0) {
                            isRecored = true;
                            startY = tempY;
                        }
                        if (headState != REFRESHING && isRecored && headState != LOADING) {
                            // 保证在设置padding的过程中，当前的位置一直是在head。
                            // 否则如果当列表超出屏幕的话，当在上推的时候，列表会同时进行滚动
                            if (headState == RELEASE_TO_REFRESH) {
                                setSelection(0);
                                // 往上推了。推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
                                if (((tempY - startY) / 3 < headViewHeight) && (tempY - startY) > 0) {
                                    headState = PULL_TO_REFRESH;
                                    changeHeaderViewByState();
                                } else if (tempY - startY <= 0) {// 一下子推到了最顶 隐藏头部
                                    headState = DONE;
                                    changeHeaderViewByState();
                                }
                            }
                            if (headState == PULL_TO_REFRESH) {
                                setSelection(0);
                                // With a 20dp margin at density 2, the margin is 40px, so 120px of
                                // drag switches to RELEASE_TO_REFRESH.
                                if ((tempY - startY) / 3 >= headViewMargin) { // 设置高度为刷新的margin和旋转箭头头
                                    headState = RELEASE_TO_REFRESH;
                                    isBack = true;
                                    changeHeaderViewByState();
                                } else if (tempY - startY <= 0) {
                                    headView.setPadding(0, -1 * headViewHeight, 0, 0);
                                    headState = DONE;
                                    changeHeaderViewByState();
                                }
                            }
                            // A downward drag from the hidden state starts a pull. Upward or zero
                            // movement leaves the header hidden.
                            if (headState == DONE) {
                                if (tempY - startY > 0) {
                                    headState = PULL_TO_REFRESH;
                                    changeHeaderViewByState();
                                }
                            }
                            // 更新headView的size
                            if (headState == PULL_TO_REFRESH) {
                                // With a header height of 150 and a 90px drag, the padding becomes
                                // -150 + 30 = -120, revealing 30px of the header.
                                headView.setPadding(0, -1 * headViewHeight + (tempY - startY) / 3, 0, 0);
                            }
                            // 更新headView的paddingTop
                            if (headState == RELEASE_TO_REFRESH) {
                                headView.setPadding(0, (tempY - startY) / 3 - headViewHeight, 0, 0);
                            }
                        }
                        break;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private void changeHeaderViewByState() {
        // Only PULL_TO_REFRESH and REFRESHING change the header's look here. DONE and
        // RELEASE_TO_REFRESH rely on padding and on calls made elsewhere.
        switch (headState) {
            case PULL_TO_REFRESH:
                // Returning from RELEASE_TO_REFRESH consumes isBack instead of calling restart().
                // Entering from DONE calls restart().
                if (isBack) {
                    isBack = false;
                } else {
                    headView.restart();
                }
                break;
            case REFRESHING:
                headView.startCircle();
                break;
        }
    }

    /**
     * 刷新监听接口
     */
    public interface OnRefreshListener {

        void onRefresh();

    }

    /**
     * 加载更多监听接口
     */
    public interface OnLoadMoreListener {

        void onLoadMore();
    }

}
