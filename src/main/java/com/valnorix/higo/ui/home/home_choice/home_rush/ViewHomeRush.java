/*
 * Shows one flash-sale panel: `setData` picks the first session that has not ended, shows its
 * goods row and title, and runs a one-second countdown either to the session's start or to its
 * end. `initShowStr`, `startTick` and `ComputeTime` share the countdown fields `timeSpace`,
 * `timeDesc`, `mhour`, `mmin` and `msecond`. A single `CountDownTimer` writes the text; it is
 * cancelled before new data is shown and when the view is detached.
 */
package com.valnorix.higo.ui.home.home_choice.home_rush;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.home.model.HomeFeed;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.schemel.SchemeUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class ViewHomeRush extends LinearLayout {
    private TextView time;
    private ViewHomeRushItem item;
    private TextView title_text;
    private LinearLayout ll;

    public ViewHomeRush(Context context) {
        super(context);
        initView(context);

    }

    public ViewHomeRush(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    private void initView(Context context) {
        LayoutInflater.from(new WeakReference<>(context).get()).inflate(R.layout.view_home_rush, this, true);
        time = findViewById(R.id.time);
        item = findViewById(R.id.rushItem);
        title_text = findViewById(R.id.title_text);
        ll = findViewById(R.id.ll);
    }

    private List<HomeFeed.HomeItem> homeItems;

    private CountDownTimer mCountDownTimer;

    /**
     * A null or empty list returns early, so the previous session, listener and running timer all
     * stay as they were.
     */
    public void setData(List<HomeFeed.HomeItem> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        this.homeItems = datas;
        // Cancelling first keeps two timers from writing to the same time label.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        final HomeFeed.HomeItem homeItem = getHomeItem();
        updateCurrentItem(homeItem);
        // The listener captures the session chosen by this call, and each later `setData` replaces
        // it.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (homeItem.goods != null && homeItem.goods.size() > 0) {
                    // Opens the first goods of the session shown, if it has any.
                    SchemeUtils.openSchemeNew((BaseActivity) getContext(), homeItem.goods.get(0).url);
                }
            }
        });
    }

    /**
     * Returns the first non-null item whose end time is later than now; if none qualifies, it
     * falls back to the list's first element. Example: with now=1000 and end times 900, 1200 and
     * 1500, the item ending at 1200 is chosen.
     */
    private HomeFeed.HomeItem getHomeItem() {

        HomeFeed.HomeItem homeItem = homeItems.get(0);

        // Now is taken in whole seconds, so `start_time` and `end_time` are compared as seconds.
        long date = System.currentTimeMillis() / 1000;

        for (HomeFeed.HomeItem item : homeItems) {
            if (item == null) {
                continue;
            }
            if (item.end_time > date) {
                //未结束
                homeItem = item;
                break;
            }
        }
        return homeItem;

    }

    private void updateCurrentItem(HomeFeed.HomeItem homeItem) {
        // Page 1 is passed to the goods row, which puts it into each click's tracking spm.
        item.setData(homeItem.goods, 1);
        title_text.setText(homeItem.title);
        initShowStr(homeItem);

    }


    /**
     * Handles three cases: an ended session clears the label; a started session counts down to its
     * end; a future session counts down to its start. Example: with now=1000, start=1200 and
     * end=2000, the label uses `NOT_START` and `space` is 200 seconds.
     */
    private void initShowStr(HomeFeed.HomeItem homeItem) {
        long current = System.currentTimeMillis() / 1000;
        long space = 0;
        if (homeItem.end_time < current) {
            //不显示
            time.setText("");

        } else {
            if (homeItem.start_time < current) {
                timeDesc = HAS_START;
                space = homeItem.end_time - current;
            } else {
                timeDesc = NOT_START;
                //开启倒计时
                space = homeItem.start_time - current;
            }

            timeSpace = space;

            // The formatted span is split on colons, and only a three-part result seeds the hour,
            // minute and second fields and starts the ticker; any other shape clears the label and
            // starts no timer.
            String[] s = StringUtil.getDateToString10(space).split(":");
            if (s.length == 3) {
                mhour = Long.parseLong(s[0]);
                mmin = Long.parseLong(s[1]);
                msecond = Long.parseLong(s[2]);
                startTick();
            } else {
                mhour = 0;
                mmin = 0;
                msecond = 0;
                time.setText("");

            }

        }
    }

    /**
     * The number of seconds the timer runs for, set by `initShowStr` just before `startTick` reads
     * it.
     */
    private long timeSpace;

    private String timeDesc;
    private final String NOT_START = "距离活动开始";
    private final String HAS_START = "距离本场结束";

    /**
     * The timer runs for `timeSpace` seconds with one-second ticks. Each tick first decrements the
     * stored fields and then renders them, so the first display is one second below the parsed
     * value. Example: 01:00:00 first shows 00:59:59.
     */
    private void startTick() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mCountDownTimer = new CountDownTimer(timeSpace * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                ComputeTime();
                String hh = "";
                String mm = "";
                String ss = "";
                // Only values below 10 get a leading zero, so an hour count of 100 or more prints
                // in full.
                if (mhour < 10) {
                    hh = "0" + mhour;
                } else {
                    hh = mhour + "";
                }
                if (mmin < 10) {
                    mm = "0" + mmin;
                } else {
                    mm = mmin + "";
                }
                if (msecond < 10) {
                    ss = "0" + msecond;
                } else {
                    ss = msecond + "";
                }
                time.setText(timeDesc + "：" + hh + ":" + mm + ":" + ss);
            }

            // Nothing happens at finish, so the label keeps the last text shown by a tick.
            @Override
            public void onFinish() {
            }
        };
        mCountDownTimer.start();
    }

    private long mhour;
    private long mmin;
    private long msecond;

    /**
     * Subtracts one second with borrowing, like column subtraction: seconds below zero wrap to 59
     * and take a minute, and minutes below zero wrap to 59 and take an hour.
     */
    private void ComputeTime() {
        msecond--;
        if (msecond < 0) {
            mmin--;
            msecond = 59;
            if (mmin < 0) {
                mmin = 59;
                mhour--;
                if (mhour < 0) {
                }
            }
        }

    }

    /**
     * Once detached, no tick updates the label, and nothing here restarts the countdown on
     * reattach; a new `setData` call is needed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCountDownTimer != null) {
            //释放资源
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

}
