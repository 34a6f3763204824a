/*
 * Pull-to-refresh container: a vertical LinearLayout that inserts an inflated header at index 0
 * and hides it with a negative top padding equal to its measured height. onInterceptTouchEvent
 * takes over a downward drag only when refreshing is allowed and the scrollable child set through
 * setSlidablyView sits at its top. onTouchEvent then moves the header padding by a third of the
 * finger distance and steps headState through REFRESHDONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and
 * REFRESHING, with changeHeaderViewByState redrawing arrow, text and progress after each change.
 * The client listener is reached through the header's own refresh callback, and the client must
 * call onRefreshComplete to return the header to REFRESHDONE.
 */
package com.valnorix.higo.widget.refreshlistview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.widget.views.LinearLayoutForRefreshListView;

public class RefreshView2 extends LinearLayout implements
        AbsListView.OnScrollListener  {

    private static final String TAG = RefreshView2.class.getName();

    // 上下拉刷新状态
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 0;
    private static final int REFRESHING = 2;
    private static final int REFRESHDONE = 3;
    private static final int LOADING = 4;

    private static final int ENDINT_LOADING = 1;
    // 实际的padding的距离与界面上偏移距离的比例
    private static final int HEADMOVESIZE = 3;

    private static final String DATE_FORMAT_STR = "MM月dd日 HH:mm";

    private LayoutInflater mInflater;

    private LinearLayoutForRefreshListView headView;

    private TextView tipsTextView;
    private ImageView arrowImageView;
    private ProgressBar progressBar;

    private RotateAnimation arrowAnim;
    private RotateAnimation arrowReverseAnim;

    // 判断滚动到顶部或者底部的标示
    private int firstItemIndex;
    /**
     * 是否已记录起始的Y坐标
     */
    private boolean isRecored;

    private int headViewWidth;
    private int headViewHeight;
    /**
     * Drag threshold in padding units: the header enters RELEASE_TO_REFRESH once the finger
     * distance divided by HEADMOVESIZE reaches this value.
     */
    private int headViewMargin;

    /**
     * Y of the first recorded touch point of the current gesture; every drag distance below is
     * tempY minus this value.
     */
    private int startY;
    private int headState;
    private int endState;

    private RefreshListView.OnListScrollListener listScrollListener;

    /**
     * Set when the state enters RELEASE_TO_REFRESH and consumed by the next PULL_TO_REFRESH
     * redraw, which then plays the reverse arrow rotation instead of restarting the header.
     */
    private boolean isBack;

    /**
     * 默认是支持刷新
     */
    private boolean canRefresh = true;
    /**
     * 默认刷新之后不置顶
     */
    private boolean isMoveToFirstItemAfterRefresh = false;

    private Context mContext;

    private Runnable runnable;
    private View slidablyView;

    public boolean isCanRefresh() {
        return canRefresh;
    }

    public void setCanRefresh(boolean pCanRefresh) {
        this.canRefresh = pCanRefresh;
    }

    public RefreshView2(Context pContext) {
        super(pContext);
        init(pContext);
    }

    public RefreshView2(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        init(pContext);
    }

    public RefreshView2(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
        init(pContext);
    }

    private void init(Context pContext) {
        // 1、初始化设置
        this.setOrientation(LinearLayout.VERTICAL);

        mContext = pContext;
        mInflater = LayoutInflater.from(pContext);

        // 2、加入下拉刷新布局
        ViewConfiguration _Config = ViewConfiguration.get(pContext);
        // Scaled for screen density; the intercept logic treats vertical moves up to this many
        // pixels as finger jitter.
        mTouchSlop = _Config.getScaledTouchSlop();
        addHeadView();// 添加下拉刷新的布局

        // 3、初始化动画
        initHeadArrowAnimation(0);

        runnable = new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        };
    }

    /**
     * 添加下拉刷新的布局
     */
    private void addHeadView() {
        // Inflated with a null parent so it can be measured and padded before it is added to this
        // layout.
        headView = (LinearLayoutForRefreshListView) mInflater.inflate(
                R.layout.refresh_listview_head, null);
        arrowImageView = (ImageView) headView
                .findViewById(R.id.head_arrowImageView);
        arrowImageView.setMinimumWidth(70);
        arrowImageView.setMinimumHeight(50);

        headView.setBackgroundColor(getResources().getColor(R.color.refresh_view_bg));

        progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);

        // Explicit measuring is needed because the header has not been laid out yet, so getHeight
        // would still return zero here.
        measureView(headView);
        headViewHeight = headView.getMeasuredHeight();
        headViewMargin = DisplayUtil.dip2px(mContext, 20);
        headViewWidth = headView.getMeasuredWidth();

        // 设置内边距，正好距离顶部为一个负的布局高度，正好把头部隐藏
        headView.setPadding(0, headViewHeight * -1, 0, 0);

        headView.invalidate();

        // 设置下拉刷新的头试图的监听器
        headView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RefreshView2.this.onRefresh();
            }
        });

        // 把下拉刷新视图加入到最前面，并设为隐藏状态
        addView(headView, 0);

        // Starting as REFRESHDONE makes the first downward move switch to PULL_TO_REFRESH.
        headState = REFRESHDONE;
    }

    /**
     * 初始化头部的动画
     *
     * @param pAnimDuration 动画的时长
     */
    private void initHeadArrowAnimation(int pAnimDuration) {
        int _Duration;
        // Zero or a negative duration falls back to 250 ms; init passes 0, so both rotations take
        // 250 ms.
        if (pAnimDuration > 0) {
            _Duration = pAnimDuration;
        } else {
            _Duration = 250;
        }
        Interpolator _Interpolator = new LinearInterpolator();
        // 箭头向上的动画
        arrowAnim = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        arrowAnim.setInterpolator(_Interpolator);
        arrowAnim.setDuration(_Duration);
        // Fill-after keeps the arrow at its rotated angle after the animation ends instead of
        // snapping back.
        arrowAnim.setFillAfter(true);

        // 箭头向下的动画
        arrowReverseAnim = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        arrowReverseAnim.setInterpolator(_Interpolator);
        arrowReverseAnim.setDuration(_Duration);
        arrowReverseAnim.setFillAfter(true);
    }

    /**
     * 测量子视图占用的宽，高；
     */
    private void measureView(View pChild) {
        // Layout params are absent for a view inflated without a parent, so MATCH_PARENT width and
        // WRAP_CONTENT height are assumed.
        ViewGroup.LayoutParams p = pChild.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive fixed height is measured exactly; WRAP_CONTENT and MATCH_PARENT are negative
        // constants, so they fall to an unspecified spec and the header reports its natural
        // content height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        pChild.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 设置刷新的监听器
     */
    public void setOnRefreshListener(
            RefreshListView.OnRefreshListener pRefreshListener) {
        // A null listener is ignored and the previous one kept; a non-null one also switches
        // refreshing back on.
        if (pRefreshListener != null) {
            refreshListener = pRefreshListener;
            canRefresh = true;
        }
    }

    public void setOnListScrollListener(
            RefreshListView.OnListScrollListener pScrollListener) {
        if (pScrollListener != null) {
            listScrollListener = pScrollListener;
        }
    }

    /**
     * 刷新的监听器
     */
    private RefreshListView.OnRefreshListener refreshListener;

    /**
     * 刷新函数
     */
    private void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * 刷新完成后，收起下拉刷新视图
     */
    public void onRefreshComplete() {
        // Setting REFRESHDONE before redrawing restores the arrow image and the pull hint text.
        scrollMooletoTop();

        headState = REFRESHDONE;

        headView.refreshComplete();

        changeHeaderViewByState();
    }

    @Override
    public void onScroll(AbsListView pView, int pFirstVisibleItem,
                         int pVisibleItemCount, int pTotalItemCount) {
        // Each scroll callback is passed on unchanged when a listener is set.
        if (listScrollListener != null) {
            listScrollListener.onScroll(pView, pFirstVisibleItem,
                    pVisibleItemCount, pTotalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView pView, int pScrollState) {
    }

    /**
     * 测试滑动视图是否可以下拉刷新
     */
    private boolean isPullToRefreshEnabled() {
        // With no scrollable view set, pulling is always allowed.
        boolean _Enable = true;
        if (slidablyView != null) {
            if (slidablyView instanceof ListView) {
                ListView _AbsListView = (ListView) slidablyView;
                int _FirstItem = _AbsListView.getFirstVisiblePosition();
                // A ListView is at its top when its first adapter item is shown and that item's
                // top edge lines up with the list's top padding; an empty ListView also counts as
                // at the top.
                if (_FirstItem == 0 && _AbsListView.getChildCount() != 0) {
                    View _FirstItemView = _AbsListView.getChildAt(0);
                    Rect _Rect = new Rect();
                    _FirstItemView.getHitRect(_Rect);
                    if (_Rect.top == _AbsListView.getPaddingTop())
                        _Enable = true;
                    else
                        _Enable = false;
                } else {
                    if (_AbsListView.getChildCount() == 0) {
                        _Enable = true;
                    } else {
                        _Enable = false;
                    }
                }
            } else if (slidablyView instanceof RecyclerView) {
                RecyclerView _AbsListView = (RecyclerView) slidablyView;

                // Unlike the ListView branch, a RecyclerView with no children refuses the pull.
                int _Count = _AbsListView.getChildCount();
                if (_Count <= 0) {
                    _Enable = false;
                } else {
                    View _FirstItemView = _AbsListView.getChildAt(0);
                    int _FirstItem = _AbsListView.getChildPosition(_FirstItemView);
                    if (_FirstItem == 0) {
                        Rect _Rect = new Rect();
                        _FirstItemView.getHitRect(_Rect);
                        if (_Rect.top == _AbsListView.getPaddingTop())
                            _Enable = true;
                        else
                            _Enable = false;
                    } else {
                        _Enable = false;
                    }
                }
            } else {
                // Any other view counts as at its top only while its scrollY is 0.
                if (slidablyView.getScrollY() != 0) {
                    _Enable = false;
                }
            }
        }

        return _Enable;
    }

    public void setSlidablyView(View slidablyView) {
        this.slidablyView = slidablyView;
    }

    private int mTouchSlop;
    boolean mIsBeingDragged = false;
    float mLastMotionY = 0;
    float mLastMotionX = 0;

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves every event to the children, so taps and scrolling inside the
        // content keep working whenever a pull cannot start.
        if (canRefresh) {
            if (!isPullToRefreshEnabled()) {
                return false;
            }
        } else {
            return false;
        }

        final int action = event.getAction();

        // Ending the gesture clears the drag flag so the next ACTION_DOWN starts a fresh decision.
        if (action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }

        // Once a drag has been claimed, every following move is intercepted without recomputing
        // distances.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // 如果是正在刷新中，不需要拦截，它需要处理touch事件；
                if (headState == REFRESHING) {
                    return false;
                }
                final float y = event.getY();
                final float x = event.getX();
                final float yDiff = y - mLastMotionY;
                final float xDiff = x - mLastMotionX;

                // touch slop：过滤手指抖动；只有竖向位移大于横向位移时才判定为下拉，否则不拦截
                if (yDiff > mTouchSlop && yDiff > Math.abs(xDiff)) {
                    mLastMotionY = y;
                    mLastMotionX = x;
                    mIsBeingDragged = true;
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                // The down position is the baseline that later moves are measured from while no
                // drag has been claimed.
                mLastMotionY = event.getY();
                mLastMotionX = event.getX();
                mIsBeingDragged = false;
                break;
            }
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // While refreshing is enabled every event is consumed by returning true, which keeps the
        // move and up events of this gesture coming here.
        if (canRefresh) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (firstItemIndex == 0 && !isRecored) {
                        isRecored = true;
                        startY = (int) event.getY();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Releasing during REFRESHING or LOADING leaves the header as it is; only the
                    // record flags are reset below.
                    if (headState != REFRESHING && headState != LOADING) {
                        if (headState == REFRESHDONE) {
                        }
                        if (headState == PULL_TO_REFRESH) {
                            headState = REFRESHDONE;
                            // A release before the threshold hides the header again at its full
                            // negative height.
                            headView.setPadding(0, headViewHeight * -1, 0, 0);
                            changeHeaderViewByState();
                        }
                        if (headState == RELEASE_TO_REFRESH) {
                            headState = REFRESHING;
                            changeHeaderViewByState();
                            // 下拉距离不足时回弹
                            if (DisplayUtil.dip2px(mContext, headView.getPaddingTop()) < DisplayUtil.dip2px(mContext, 150)) {
                                headState = REFRESHDONE;
                                headView.reverse();
                            }
                        }
                    }
                    // Clearing these lets the next gesture record a new startY and play the normal
                    // arrow transition.
                    isRecored = false;
                    isBack = false;
                    break;

                // 如果没有拦截，且可以下拉刷新；
                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) event.getY();

                    /**
                     * 这里需要一直移动，直到 index 为 0 时，记录第一个点，进行操作就可以了，不需要每次 index 为 0 时，都进行重新收集一个点
                     */
                    if (!isRecored && firstItemIndex == 0) {
                        isRecored = true;
                        startY = tempY;
                    }

                    // The state checks below run in sequence, so a change made by one block is
                    // acted on by the later blocks within the same move event, such as REFRESHDONE
                    // turning into PULL_TO_REFRESH and then getting its padding set.
                    if (headState != REFRESHING && isRecored
                            && headState != LOADING) {

                        if (headState == RELEASE_TO_REFRESH) {

                            scrollMooletoTop();

                            // 往上推了<, 推到了屏幕足够掩盖head的程度,和不够导致head没有完全被掩盖两种情况
							if ((tempY - startY) / HEADMOVESIZE < headViewMargin && (tempY - startY) > 0) {
								headState = PULL_TO_REFRESH;
								changeHeaderViewByState();
							} else if ((tempY - startY) <= 0) {
								headState = REFRESHDONE;
								changeHeaderViewByState();
							}
						}

						if (headState == PULL_TO_REFRESH) {
                            scrollMooletoTop();

							// 下拉到可以进入RELEASE_TO_REFRESH的状态
							if ((tempY - startY) / HEADMOVESIZE >= headViewMargin) {
								headState = RELEASE_TO_REFRESH;
								isBack = true;
								changeHeaderViewByState();
                            }// 上推到顶了
							else if ((tempY - startY) <= 0) {
								// Moving back above the start point hides the header completely
								// rather than leaving a partly visible strip.
								headView.setPadding(0, headViewHeight * -1, 0, 0);
								headState = REFRESHDONE;
								changeHeaderViewByState();
							}
						}
						// 还没有打开,这里没有包括松开刷新(RELEASE_TO_REFRESH)的情况
						if (headState == REFRESHDONE) {
							if ((tempY - startY) > 0) {
								headState = PULL_TO_REFRESH;
								changeHeaderViewByState();
							}
						}
						// 在移动的过程中，当前状态是下拉刷新的过程
						if (headState == PULL_TO_REFRESH) {
                            // The header follows a third of the finger distance. Example: header
                            // height 150 and a drag of 300 px give padding -150 + 100 = -50, so
                            // 100 px of header show.
                            headView.setPadding(0, headViewHeight * -1 + (tempY - startY) / HEADMOVESIZE, 0, 0);
						}
						// 在移动的过程中，当前状态是松开刷新
						if (headState == RELEASE_TO_REFRESH) {
							// Same padding formula as in the pulling state, so the header keeps
							// moving smoothly across the threshold.
							headView.setPadding(0, ((tempY - startY) / HEADMOVESIZE) - headViewHeight, 0, 0);
                        }
                    }
                    break;
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    // 目前不做任何滚动处理
    private void scrollMooletoTop() {
    }


    /**
     * Redraws the header for the current headState; callers must update headState first, because
     * this method only reads it.
     */
    private void changeHeaderViewByState() {
        switch (headState) {
            // 松开刷新
            case RELEASE_TO_REFRESH:
                arrowImageView.setVisibility(View.VISIBLE);
                tipsTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(arrowAnim);

                tipsTextView.setText(R.string.p2refresh_release_refresh);
                break;

            // 下拉刷新
            case PULL_TO_REFRESH:
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);
                // isBack is true only when coming back from RELEASE_TO_REFRESH, so the arrow
                // rotates back down; a fresh pull from REFRESHDONE restarts the header instead.
                if (isBack) {
                    isBack = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(arrowReverseAnim);

                    tipsTextView.setText(R.string.p2refresh_pull_to_refresh);
                } else {
                    headView.restart();

                    tipsTextView.setText(R.string.p2refresh_pull_to_refresh);
                }
                break;

            // 刷新波动圈
            case REFRESHING:
                // The header's circle animation starts and the progress bar is shown, while the
                // arrow's rotation is cleared.
                headView.startCircle();

                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();

                tipsTextView.setText(R.string.p2refresh_doing_head_refresh);
                break;

            case REFRESHDONE:
                // Resetting the arrow drawable and the pull hint here leaves the header ready for
                // the next drag.
                arrowImageView.setImageResource(R.drawable.arrow);
                tipsTextView.setText(R.string.p2refresh_pull_to_refresh);
                break;
        }
    }
}
