/*
 * Shows a live event's cover image, title text and description panel in an inflated layout, and
 * for an event in progress runs a one-second countdown to its end. setData forwards goods data to
 * the description view on every call, then redraws the rest only when given a different model
 * object, choosing an init method by status. The in-progress path seeds mhour, mmin and msecond
 * from the formatted model.toend, and each timer tick steps them down through ComputeTime before
 * redrawing finish_time; clear cancels the timer.
 */
package com.valnorix.higo.ui.home.onlive;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.GoodGroupModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.StringUtil;
import com.squareup.picasso.ImageWrapper;

public class ViewOnLiveInfoBefore extends LinearLayout {
    private BaseActivity activity;
    private String url;

    private ImageView image;
    private TextView finish_time;
    private TextView title, desc;
    private CountDownTimer mCountDownTimer;

    private OnLiveInfoModel.LiveTail model;

    private long mhour, mmin, msecond;

    private ViewGoodDescForOnLive viewGoodDescForOnLive;

    public ViewOnLiveInfoBefore(Context context) {
        super(context);
        initView(context);
    }

    public ViewOnLiveInfoBefore(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        // The hosting context must be a BaseActivity, or this cast throws ClassCastException
        // during construction.
        activity = (BaseActivity) context;

        LayoutInflater.from(context).inflate(R.layout.view_onlive_info_before, this, true);
        image = (ImageView) findViewById(R.id.image);
        finish_time = (TextView) findViewById(R.id.finish_time);
        title = (TextView) findViewById(R.id.title);
        desc = (TextView) findViewById(R.id.desc);
        viewGoodDescForOnLive = (ViewGoodDescForOnLive) findViewById(R.id.viewDesc);
    }

    /**
     * 给View set 数据
     */
    public void setData(OnLiveInfoModel.LiveTail model, GoodGroupModel goodGroupModel, String location) {
        
          // Sits before the identity check, so the description panel is refreshed even when the
          // same model object is passed again.
          viewGoodDescForOnLive.setData(goodGroupModel,model.live_desc,location);

        // Compares references, so rebinding the same object skips the image load and any timer
        // restart. A status other than 1, 2 or 3 leaves title and finish_time as the previous
        // model set them.
        if (this.model!=model){
            this.model = model;
            ImageWrapper.with(HiGo.getInstance())
                    .load(model.image_url)
                    .into(image);
            desc.setText(model.live_title);

            if (model.status == 1) {
                initBeforeItem();
            } else if(model.status == 2){
                initGoingItem();
            } else if(model.status == 3){
                initAfterItem();
            }
        }
    }

    /**
     * 初始化未直播的item
     */
    private void initBeforeItem() {
        title.setText(model.live_begin_tm);
        title.setTextSize(35);

        finish_time.setVisibility(View.GONE);
    }

    /**
     * 初始化已直播的的item
     */
    private void initAfterItem() {
        title.setText("直播结束");
        title.setTextSize(25);
        
        finish_time.setVisibility(View.GONE);
    }

    private void initGoingItem() {
        title.setText("正在直播");
        title.setTextSize(25);
        // The formatted time must split into exactly three colon-separated numbers; otherwise the
        // countdown line is hidden and no timer starts.
        String[] hms = StringUtil.getDateToString10(model.toend).split(":");
        if (hms.length == 3) {
            mhour = Long.parseLong(hms[0]);
            mmin = Long.parseLong(hms[1]);
            msecond = Long.parseLong(hms[2]);

            finish_time.setVisibility(View.VISIBLE);
            // Cancelling first keeps two timers from writing to finish_time at once.
            if (mCountDownTimer!=null){
                mCountDownTimer.cancel();
                mCountDownTimer=null;
            }
            // 1000L keeps the seconds-to-milliseconds product in long arithmetic.
            mCountDownTimer = new CountDownTimer(model.toend * 1000L, 1000) {
                @Override
                public void onTick(long l) {
                    // The text comes from the decremented fields, not from the tick argument;
                    // because the first tick fires on start, 1:0:0 is first shown as 0:59:59.
                    ComputeTime();
                    finish_time.setText("距离结束  "+mhour + ":" + mmin + ":" + msecond);
                }

                @Override
                public void onFinish() {

                }
            };
            mCountDownTimer.start();

        } else {
            finish_time.setVisibility(View.GONE);
        }
    }

    public void clear() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void ComputeTime() {
        // Borrows like a clock: 0:1:0 becomes 0:0:59, and 1:0:0 rolls over twice to 0:59:59.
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
}
