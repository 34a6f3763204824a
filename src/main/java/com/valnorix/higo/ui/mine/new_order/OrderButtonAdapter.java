/*
 * RecyclerView adapter that draws one order's action buttons from ButtonList entries.
 * onBindViewHolder styles each button and may hand it to initTimeOut. That happens when the button
 * has extend_text and the seconds left until end_date are below surplus_seconds_show. initTimeOut
 * splits the remaining time into hour, minute and second fields, then startTick runs a one-second
 * CountDownTimer. These fields and the timer are shared by the whole adapter. On finish the button
 * is reset to a fixed red label and the OnCountDownListener is told. Clicks report the bound
 * position to the OnButtonClickListener.
 */
package com.valnorix.higo.ui.mine.new_order;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.StringUtil;

import java.util.List;

/**
 * ClassName: OrderButtonAdapter <br/>
 */
public class OrderButtonAdapter extends RecyclerView.Adapter<OrderButtonAdapter.MyHolder> {

    private View view;
    private List<NewModelOrderListItem.ButtonList> data;
    private Context mContext;
    private OnCountDownListener listener;
    private OnButtonClickListener clickListener;
    /**
     * Countdown state shared by every bound button; ComputeTime decrements it once per tick.
     */
    private long                                  mhour, msecond, mmin;

    public OrderButtonAdapter(Context context, List<NewModelOrderListItem.ButtonList> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public OrderButtonAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = View.inflate(parent.getContext(), R.layout.view_order_button, null);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        if (data != null && data.size() > 0) {
            // The cast requires tv_button to sit inside a LinearLayout in view_order_button.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.tvButton.getLayoutParams();
            // Height is fixed at 30dp for every button. Width and padding depend on the branch
            // below and take effect through setLayoutParams at the end.
            lp.height = DisplayUtil.dip2px(mContext, 30);
            if (data.get(position).button_style_type == 1) {
                holder.tvButton.setBackgroundResource(R.drawable.order_button_bg_white);
                holder.tvButton.setTextColor(mContext.getResources().getColor(R.color.common_666666));
            } else {
                holder.tvButton.setBackgroundResource(R.drawable.order_button_bg_red);
                holder.tvButton.setTextColor(mContext.getResources().getColor(R.color.white));
            }

            // For example, end_date 1000 at bind time 940 gives 60 seconds remaining.
            long countDown = data.get(position).end_date - System.currentTimeMillis() / 1000;
            // The countdown path needs both a non-empty extend_text and fewer seconds left than
            // surplus_seconds_show. For example, 60 left with a threshold of 300 counts down,
            // while 400 left shows the title. If end_date has already passed, the value is
            // negative and passes whenever the threshold is positive; initTimeOut then shows the
            // reset label.
            if (!TextUtils.isEmpty(data.get(position).extend_text)) {
                if (countDown < data.get(position).surplus_seconds_show) {
                    holder.tvButton.setPadding(DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10), 0);
                    initTimeOut(holder.tvButton, data.get(position).title, data.get(position).extend_text, countDown,
                        data.get(position).button_id);
                } else {
                    // Titles of up to four characters get a fixed 75dp width; longer ones wrap
                    // their text with 10dp side padding.
                    if(data.get(position).title.length() <= 4) {
                        lp.width = DisplayUtil.dip2px(mContext, 75);
                    }else {
                        holder.tvButton.setPadding(DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10), 0);
                    }
                    holder.tvButton.setText(data.get(position).title);
                }
            } else {
                if(data.get(position).title.length() <= 4) {
                    lp.width = DisplayUtil.dip2px(mContext, 75);
                }else {
                    holder.tvButton.setPadding(DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10), 0);
                }
                holder.tvButton.setText(data.get(position).title);
            }
            holder.tvButton.setLayoutParams(lp);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != clickListener) {
                        // Reports the position captured at bind time.
                        clickListener.onButtonClickListener(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView tvButton;

        public MyHolder(View itemView) {
            super(itemView);
            tvButton = (TextView) itemView.findViewById(R.id.tv_button);
        }
    }

    private void initTimeOut(TextView view, String title,String extend_text, long countDown, int buttondId) {
        // Time is already up, so no timer starts and the reset label is shown directly.
        if (countDown <= 0) {
            setText(view,buttondId);
        } else {
            String countTime = StringUtil.getDateToString10(countDown);
            String[] times = countTime.split(":");
            // Only a three-part h:m:s string seeds the shared fields and starts the timer. Any
            // other shape clears them and hides the button.
            if (times.length == 3) {
                mhour = Long.parseLong(times[0]);
                mmin = Long.parseLong(times[1]);
                msecond = Long.parseLong(times[2]);
                view.setVisibility(View.VISIBLE);
                startTick(view, title, extend_text, countDown, buttondId);
            } else {
                mhour = 0;
                mmin = 0;
                msecond = 0;
                view.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 开始倒计时
     * @param view
     * @param countDown
     */
    private void startTick(final TextView view, final String title, final String extend_text, final long countDown, final int buttonId) {
        // Cancelling the previous timer means only the most recently started countdown in this
        // adapter keeps ticking.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Runs for countDown seconds with one tick per second; for example, 60 seconds gives a
        // 60000 ms timer.
        mCountDownTimer = new CountDownTimer(countDown * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // The fields are decremented before drawing, so the first tick already shows one
                // second less than was parsed: 0:1:0 is displayed as 00:59.
                ComputeTime();
                String hourStr;
                String minStr;
                String secondStr;
                if (mhour < 10) {
                    hourStr = "0" + mhour;
                } else {
                    hourStr = "" + mhour;
                }
                if (mmin < 10) {
                    minStr = "0" + mmin;
                } else {
                    minStr = "" + mmin;
                }
                if (msecond < 10) {
                    secondStr = "0" + msecond;
                } else {
                    secondStr = "" + msecond;
                }
                // Only minutes and seconds appear after title and extend_text; hours are not
                // shown.
                view.setText(title+extend_text + minStr + ":" + secondStr);
            }

            @Override
            public void onFinish() {
                // Resets the button first, then notifies the listener if one is set.
                setText(view,buttonId);
                if(null != listener){
                    listener.onCountDownListener();
                }
            }
        };
        mCountDownTimer.start();
    }


    private void ComputeTime() {
        // Borrows like a clock, so 1:00:00 becomes 0:59:59. Once mhour drops below zero nothing
        // more changes here, and the timer's own duration ends the countdown.
        msecond--;
        if (msecond < 0) {
            mmin--;
            msecond = 59;
            if (mmin < 0) {
                mmin = 59;
                mhour--;
                if (mhour < 0) {
                    // 倒计时结束
                }
            }
        }
    }


    /**
     * Restores the red style at 30dp by 75dp with no padding and the fixed label, whatever style
     * the button had before.
     */
    private void setText(TextView view, int buttonId) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.height = DisplayUtil.dip2px(mContext,30);
        lp.width = DisplayUtil.dip2px(mContext,75);
        view.setPadding(0,0,0,0);
        view.setBackgroundResource(R.drawable.order_button_bg_red);
        view.setTextColor(mContext.getResources().getColor(R.color.white));
        view.setText("去支付");
        view.setLayoutParams(lp);
    }

    private CountDownTimer mCountDownTimer;

    public interface OnCountDownListener{
        void onCountDownListener();
    }

    /**
     * Stores a single listener; a later call replaces the earlier one.
     */
    public void countDown(OnCountDownListener l){

        this.listener = l;
    }

    public interface OnButtonClickListener{
        void onButtonClickListener(int postion);
    }

    /**
     * Follows the same single-listener rule as countDown.
     */
    public void buttonClick(OnButtonClickListener l){

        this.clickListener = l;
    }
}
