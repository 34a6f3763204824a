/*
 * Hosts a scrolling view between a header and a footer loading layout, which negative margins
 * place just outside the container, and reveals them by scrolling the container itself.
 * onInterceptTouchEvent decides when a vertical move at a ready edge becomes a pull. onTouchEvent
 * feeds the moves to pullEvent, which scrolls and steps the state between PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH; a release in the latter starts REFRESHING and calls the listener.
 * mCurrentMode picks which layout every step drives. onRefreshComplete, or the layout's own
 * completion callback, leads to onReset, which animates back to scroll 0.
 */
package com.valnorix.higo.widget.refreshable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.valnorix.higo.widget.refreshable.internal.HigoLoadingLayout;

/**
 * A vertical container that holds a scrolling view (made by the subclass) between a header and a
 * footer loading layout. Pulling the view past its start (or end, as the mode allows) shows the
 * layout; released far enough, it refreshes: the listener is told and getCurrentMode says from
 * which side. onRefreshComplete lets the layout finish its animation and hides it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Told apart: a pull at the start (refresh) and a pull at the end (load more). */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told when the loading layout has played the end of a refresh. */
    public interface OnRefreshComplete {
        void refreshComplete();
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /**
     * A pull of 300 px scrolls the container 150 px.
     */
    private static final float FRICTION = 2.0f;

    protected T mRefreshableView;
    private HigoLoadingLayout mHeaderLayout;
    private HigoLoadingLayout mFooterLayout;
    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * Set when a pull starts; tells setState, pullEvent and onRefreshComplete whether the header
     * or the footer is in play.
     */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private OnRefreshListener mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private int mTouchSlop;
    /**
     * The finger-down y, kept for the whole pull, so the pull length counts from there, slop
     * included.
     */
    private float mInitialY;
    private float mLastX;
    private float mLastY;
    private boolean mIsBeingDragged;
    private ValueAnimator mScrollAnimator;

    private final Runnable mResetRunnable = new Runnable() {
        @Override
        public void run() {
            onReset();
        }
    };

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        // The child is built from this container's XML attributes and so takes its id too;
        // clearing it leaves that id to the container alone.
        mRefreshableView.setId(View.NO_ID);
        OnRefreshComplete complete = new OnRefreshComplete() {
            @Override
            public void refreshComplete() {
                // The layout reports the end of its finish animation. A reset follows only during
                // a refresh that onRefreshComplete has already ended, so a late report after a
                // reset is ignored.
                if (mState == State.REFRESHING && mRefreshCompleted) {
                    onReset();
                }
            }
        };
        mHeaderLayout = new HigoLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, null);
        mHeaderLayout.setOnRefreshListener(complete);
        mFooterLayout = new HigoLoadingLayout(context, Mode.PULL_FROM_END, Orientation.VERTICAL, null);
        mFooterLayout.setOnRefreshListener(complete);
        int size = mHeaderLayout.getContentSize();
        LayoutParams header = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        // The negative margins park each layout just outside the container, so a scroll of -size
        // shows the whole header and +size the whole footer. The scrolling view takes all the
        // remaining height by weight, and super.addView skips the redirect below.
        header.topMargin = -size;
        super.addView(mHeaderLayout, -1, header);
        super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LayoutParams footer = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        footer.bottomMargin = -size;
        super.addView(mFooterLayout, -1, footer);
    }

    private boolean mRefreshCompleted;

    /** Children given in XML go into the scrolling view when it can hold them. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // AdapterView subclasses refuse addView, so their children stay in this container.
        if (mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    /** The side of the pull that started the refresh running (or last run). */
    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** The screen has its data: the loading layout finishes and hides. */
    public final void onRefreshComplete() {
        if (mState == State.REFRESHING) {
            mRefreshCompleted = true;
            (mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).refreshComplete();
            removeCallbacks(mResetRunnable);
            // This is the fallback: if the layout never reports completion, the reset still runs
            // 600 ms later. onReset removes the pending runnable, and the callback is ignored once
            // the state has left REFRESHING, so the reset runs once.
            postDelayed(mResetRunnable, 600);
        }
    }

    private void onReset() {
        removeCallbacks(mResetRunnable);
        mState = State.RESET;
        mIsBeingDragged = false;
        mRefreshCompleted = false;
        mHeaderLayout.reset();
        mFooterLayout.reset();
        smoothScrollTo(0);
    }

    private void setState(State state) {
        mState = state;
        HigoLoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        switch (state) {
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                int size = layout.getContentSize();
                // Parks the scroll so the active layout is fully shown while the refresh runs:
                // -size for the header, +size for the footer.
                smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? size : -size);
                // An OnRefreshListener wins; OnRefreshListener2 is told only when none is set, and
                // it is then told which side was pulled.
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh();
                } else if (mOnRefreshListener2 != null) {
                    if (mCurrentMode == Mode.PULL_FROM_END) {
                        mOnRefreshListener2.onPullUpToRefresh(this);
                    } else {
                        mOnRefreshListener2.onPullDownToRefresh(this);
                    }
                }
                break;
            // RESET lands here and hides both layouts.
            default:
                onReset();
                break;
        }
    }

    private void smoothScrollTo(int y) {
        // Any running animation is cancelled first, so two never drive the scroll at once.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(200);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
                // Reports progress, as a fraction of the header's content size, to whichever
                // layout a negative or positive scroll shows.
                float size = mHeaderLayout.getContentSize();
                (getScrollY() > 0 ? mFooterLayout : mHeaderLayout).onPull(Math.abs(getScrollY()) / size);
            }
        });
        mScrollAnimator.start();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        int action = event.getAction();
        // Up or cancel clears the drag flag and lets the event through.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            // Once a pull has started, the rest of the gesture belongs to this container.
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                mLastX = event.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState == State.REFRESHING) {
                    return false;
                }
                // mLastY is still the down point until a pull starts, so dy is the whole move so
                // far.
                float dy = event.getY() - mLastY;
                float dx = event.getX() - mLastX;
                // A pull needs a mostly vertical move past the touch slop at an edge that the mode
                // allows. With slop 16, dy 20 and dx 5 start one; dy 20 with dx 30 does not.
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (dy > 0 && mMode.showHeader() && isReadyForPullStart()) {
                        mCurrentMode = Mode.PULL_FROM_START;
                        mLastY = event.getY();
                        mIsBeingDragged = true;
                    } else if (dy < 0 && mMode.showFooter() && isReadyForPullEnd()) {
                        mCurrentMode = Mode.PULL_FROM_END;
                        mLastY = event.getY();
                        mIsBeingDragged = true;
                    }
                }
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                // Claims the gesture at a ready edge, since a view that returns false on down gets
                // no more events of that gesture.
                return mMode != Mode.DISABLED && (isReadyForPullStart() || isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Released past the layout's size, it refreshes; released anywhere short of
                    // that, it resets.
                    setState(mState == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        int value;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            // Only the direction of the current pull counts, halved by the friction. For the
            // header, a 300 px downward move gives -150, and moving back above the start gives 0.
            value = Math.round(Math.max(mInitialY - mLastY, 0) / FRICTION);
        } else {
            value = Math.round(Math.min(mInitialY - mLastY, 0) / FRICTION);
        }
        scrollTo(0, value);
        HigoLoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        int size = layout.getContentSize();
        layout.onPull(Math.abs(value) / (float) size);
        if (value != 0) {
            // Within the layout's size the state is PULL_TO_REFRESH, and past it
            // RELEASE_TO_REFRESH. With size 240, a value of -150 keeps pull, -300 moves to
            // release, and coming back under 240 returns to pull.
            if (mState != State.PULL_TO_REFRESH && size >= Math.abs(value)) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState == State.PULL_TO_REFRESH && size < Math.abs(value)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    /** Whether a list shows its first row fully at its top. */
    protected static boolean isListAtStart(AbsListView list) {
        // An empty list, or one not yet laid out, counts as at its start (and at its end below).
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        // The first row shown must be the adapter's first, and its top must not be above the
        // padding.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    /** Whether a list shows its last row fully at its bottom. */
    protected static boolean isListAtEnd(AbsListView list) {
        int count = list.getCount();
        if (count == 0 || list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // The adapter's last row must be on screen, with its bottom not below the padded bottom
        // edge.
        return list.getLastVisiblePosition() >= count - 1 && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
