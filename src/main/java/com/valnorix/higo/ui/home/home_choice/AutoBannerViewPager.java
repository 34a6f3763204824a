/*
 * A ViewPager that advances pages on a timer and, once it lands on the first or last adapter
 * position, jumps without animation to an inner position. startScroll queues a START message; each
 * START calls scroll() and queues the next one, so the cycle runs until stopScroll or onDestory
 * clears every pending message. onPageSelected spots arrival at position 0 or count-1 and queues a
 * WHEEL message 800 ms later, and wheeling marks that a jump is pending. Touch down pauses the
 * cycle and touch up restarts it. Reflection on ViewPager's private members installs page
 * transformers and swaps in a scroller with a custom duration.
 */
package com.valnorix.higo.ui.home.home_choice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valnorix.higo.utils.WeakHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressLint("HandlerLeak")
public class AutoBannerViewPager extends ViewPager {
    // 自增方式
    public static final int METHOD_LEFT = 0;
    public static final int METHOD_RIGHT = 1;
    /**
     * Message codes for the shared handler: START advances and re-arms, STOP halts, and WHEEL
     * makes the wrap-around jump to the page index carried in msg.obj.
     */
    private final int START_WHAT = 0;
    private final int STOP_WHAT = 1;
    private final int WHEEL_WHAT = 2;
    // 自动轮播切换的间隔时间
    private int DEFAULT_ROLL_SPEED = 1500;

    // 自动轮播方式
    private int method = 0;

    // 是否正在自动轮播
    private boolean isRunning = false;
    private boolean smoothScroll = true;
    // 触摸时是否暂停轮播
    private boolean stopScrollWhenTouch = true;

    // 准备切换到首尾对应的真实页面
    private boolean wheeling = false;
    // 当前页面位置
    int mCurrentPosition = 0;

    /**
     * 公用Handler
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 播放
                case START_WHAT:
                    scroll();
                    /* 切换后重新定时，继续下一次轮播 */
                    isRunning = true;
                    // Re-arming here keeps the cycle going at the current interval, one page per
                    // tick, until the messages are removed.
                    mHandler.sendEmptyMessageDelayed(START_WHAT, DEFAULT_ROLL_SPEED);
                    break;
                case STOP_WHAT:
                    stopScroll();
                    break;
                case WHEEL_WHAT:
                    // The Integer comes from getRealPosition. The jump has no animation so the
                    // swap goes unseen, and clearing wheeling lets a touch pause immediately
                    // again.
                    mCurrentPosition = (Integer) msg.obj;
                    setCurrentItem(mCurrentPosition, false);
                    wheeling = false;
                    break;
            }
            return false;
        }
    });

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * 获取轮播间隔时间
     *
     * @return 轮播间隔时间
     */
    public int getSpeed() {
        return DEFAULT_ROLL_SPEED;
    }

    /**
     * 开始切换
     */
    public void startScroll() {
        isRunning = true;
        // Clearing the queue first keeps repeated calls from stacking several timers. It also
        // drops a pending WHEEL jump or delayed stop.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(START_WHAT, DEFAULT_ROLL_SPEED);
    }

    /**
     * 结束切换
     */
    public void stopScroll() {
        isRunning = false;
        // This also cancels any WHEEL jump still pending, so stopping mid-wrap leaves the pager on
        // the edge page.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onDestory() {
        isRunning = false;
        mHandler.removeCallbacksAndMessages(null);
        // mHandler is null afterwards, so this must be the last call that touches the handler.
        mHandler = null;
    }

    /**
     * 设置轮播速度
     *
     * @param speed 轮播间隔时间
     */
    public void setSpeed(int speed) {
        // A START already queued keeps its old delay, so the new interval applies from the next
        // tick.
        DEFAULT_ROLL_SPEED = speed;
    }

    /**
     * 设置自动轮播方式
     *
     * @param method <ul>
     *               <li>{@link #METHOD_LEFT}</li>
     *               <li>{@link #METHOD_RIGHT}</li>
     *               </ul>
     */
    public void setMethod(int method) {
        this.method = method;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /* 触摸时不再暂停轮播 */
    public void setStopScrollWhenTouch() {
        this.stopScrollWhenTouch = false;
    }

    public AutoBannerViewPager(Context context) {
        super(context);
        init();
    }

    public AutoBannerViewPager(Context context,
                               AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                PagerAdapter pagerAdapter = getAdapter();
                if (pagerAdapter != null) {
                    int totalItem = pagerAdapter.getCount();
                    // Wrapping needs more than three pages. With count 6, landing on 5 queues a
                    // jump to 1, and landing on 0 queues a jump to 4.
                    if (totalItem > 3) {
                        /* 到达首尾页时，延迟跳转到对应的真实页面 */
                        if (mCurrentPosition == totalItem - 1 || mCurrentPosition == 0) {
                            int newReplacePosition = getRealPosition(mCurrentPosition);
                            wheeling = true;
                            Message msg = new Message();
                            msg.obj = newReplacePosition;
                            msg.what = WHEEL_WHAT;
                            // The 800 ms delay lets the animated slide onto the edge page finish
                            // before the jump. dispatchTouchEvent waits the same 800 ms.
                            mHandler.sendMessageDelayed(msg, 800);
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps 0 to count-2 and count-1 to 1, and returns any other position unchanged. With count 6,
     * getRealPosition(0) is 4 and getRealPosition(5) is 1.
     */
    private int getRealPosition(int position) {
        int total = 0;
        PagerAdapter pagerAdapter = getAdapter();
        if (pagerAdapter != null) {
            total = pagerAdapter.getCount();
        }

        if (position == 0) {
            position = total - 2;
        } else if (position == total - 1) {
            position = 1;
        }
        return position;
    }

    /**
     * 开启Scroll
     */
    public void scroll() {
        PagerAdapter pagerAdapter = getAdapter();
        getCurrentItem();
        if (pagerAdapter != null) {
            int totalItem = pagerAdapter.getCount();
            // 不超过三页时，不滚动
            if (totalItem > 3) {
                // With count 6 at position 4, this moves to 5, and onPageSelected then queues the
                // jump to 1. The modulo keeps the index within 0..count-1 if a tick arrives before
                // the jump.
                mCurrentPosition = (mCurrentPosition + 1) % totalItem;
                setCurrentItem(mCurrentPosition, true);
            }
        }
    }

    /**
     * 触摸时暂停轮播，抬起时恢复轮播
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int eventaction = ev.getAction();
        if (stopScrollWhenTouch) {
            if (isRunning && eventaction == MotionEvent.ACTION_DOWN) {
                /*
                 * 正在跳转到真实页面时，延迟暂停，等待跳转完成
                 */
                int delay = 0;
                // stopScroll() clears the queue, so while a WHEEL jump is pending the stop waits
                // 800 ms to let the jump run first. Otherwise the stop is posted with zero delay.
                delay = wheeling ? 800 : delay;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopScroll();
                    }
                }, delay);
            } else if (!isRunning && MotionEvent.ACTION_UP == eventaction) {
                // Restarting goes through startScroll, so the first advance comes one full
                // interval after the finger lifts.
                startScroll();
            }
        }

        // The event is always passed on, so manual swiping works whether or not the timer is
        // paused.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 通过反射设置页面切换动画
     */
    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        // Value written to mDrawingOrder when a transformer is set without reverse order. Reverse
        // order writes 2, and no transformer writes 0.
        int transformPos = 1;

        Class<? extends ViewPager> oCls = ViewPager.class;
        // Any reflection failure is swallowed, and fields set before the failing step keep their
        // new values.
        try {
            boolean hastransform = false;
            if (transformer != null) {
                hastransform = true;
            }
            Field fld = oCls.getDeclaredField("mPageTransformer");
            fld.setAccessible(true);

            PageTransformer t = (PageTransformer) fld.get(this);
            // True only when the transformer goes from absent to present or back. Only then is
            // populate() invoked to re-lay out the children.
            boolean needsPopulate = hastransform != (t != null);
            fld.set(this, transformer);

            Method m = oCls.getDeclaredMethod("setChildrenDrawingOrderEnabledCompat", Boolean.TYPE);
            m.setAccessible(true);
            // Child drawing order is enabled only while a transformer is present.
            m.invoke(this, hastransform);

            fld = oCls.getDeclaredField("mDrawingOrder");
            fld.setAccessible(true);

            if (hastransform) {
                fld.setInt(this, reverseDrawingOrder ? 2 : transformPos);
            } else {
                fld.setInt(this, 0);
            }
            if (needsPopulate) {
                m = oCls.getDeclaredMethod("populate");
                m.setAccessible(true);
                m.invoke(this);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 设置page切换动画时长
     *
     * @param sliderTransitionTime 动画播放时长
     */
    public void setPageChangeDuration(int sliderTransitionTime) {
        try {
            // Replaces the private mScroller with a BGABannerScroller that takes the given
            // duration. On failure the stack trace is printed and the old scroller stays in place.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            BGABannerScroller scroller = new BGABannerScroller(getContext(), sliderTransitionTime);
            mScroller.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
