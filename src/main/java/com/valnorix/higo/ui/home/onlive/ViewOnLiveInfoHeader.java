/*
 * Renders the header for a live event: cover image, title, description panel, a small marker view
 * and, while the event is live, a countdown to its end. setData always forwards goods data to the
 * description view, then rebuilds the rest only for a new model object, dispatching on status to
 * one of three init methods. The in-progress path parses the formatted model.toend into hour,
 * minute and second fields that a one-second CountDownTimer decrements through ComputeTime; clear
 * cancels that timer.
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

public class ViewOnLiveInfoHeader extends LinearLayout {
    private BaseActivity activity;
    private String url;

    private ImageView image;
    private TextView finish_time;
    private View tiny;
    private TextView title, desc;
    private CountDownTimer mCountDownTimer;

    private OnLiveInfoModel.LiveTail model;

    private long mhour, mmin, msecond;

    private ViewGoodDescForOnLive viewGoodDescForOnLive;

    public ViewOnLiveInfoHeader(Context context) {
        super(context);
        initView(context);
    }

    public ViewOnLiveInfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        // Construction fails with ClassCastException unless the context is a BaseActivity.
        activity = (BaseActivity) context;

        LayoutInflater.from(context).inflate(R.layout.view_onlive_info_header, this, true);
        image = (ImageView) findViewById(R.id.image);
        finish_time = (TextView) findViewById(R.id.finish_time);
        title = (TextView) findViewById(R.id.title);
        desc = (TextView) findViewById(R.id.desc);
        viewGoodDescForOnLive = (ViewGoodDescForOnLive) findViewById(R.id.viewDesc);
        tiny = findViewById(R.id.tiny);
    }

    /**
     * 给View set 数据
     */
    public void setData(OnLiveInfoModel.LiveTail model, GoodGroupModel goodGroupModel, String location) {

        // Runs before the identity check, so the goods description updates even when the same
        // model is passed again.
        viewGoodDescForOnLive.setData(goodGroupModel,model.live_desc,location);

        // Reference comparison: rebinding the same object skips the image load and the timer
        // restart. Unknown status values keep the previous title, finish_time and tiny state.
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
        // tiny is hidden only in this state; the in-progress and ended states show it.
        tiny.setVisibility(View.GONE);
    }

    /**
     * 初始化已直播的的item
     */
    private void initAfterItem() {
        title.setText("直播结束");
        title.setTextSize(25);
        finish_time.setVisibility(View.GONE);
        tiny.setVisibility(View.VISIBLE);
    }

    private void initGoingItem() {
        title.setText("正在直播");
        title.setTextSize(25);
        tiny.setVisibility(View.VISIBLE);
        // Exactly three colon-separated numeric parts are needed to start the countdown; any other
        // shape hides finish_time and leaves any earlier timer running.
        String[] hms = StringUtil.getDateToString10(model.toend).split(":");
        if (hms.length == 3) {
            mhour = Long.parseLong(hms[0]);
            mmin = Long.parseLong(hms[1]);
            msecond = Long.parseLong(hms[2]);

            finish_time.setVisibility(View.VISIBLE);
            // Cancel the earlier timer so only one ever updates finish_time.
            if (mCountDownTimer!=null){
                mCountDownTimer.cancel();
                mCountDownTimer=null;
            }
            // Duration is model.toend seconds turned into milliseconds in long arithmetic, ticking
            // every 1000 ms.
            mCountDownTimer = new CountDownTimer(model.toend * 1000L, 1000) {
                @Override
                public void onTick(long l) {
                    // Display is driven by the decremented fields, and the first tick fires at
                    // start, so 0:0:10 shows first as 0:0:9.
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
        // Each call removes one second, borrowing from minutes and then hours: 2:0:0 becomes
        // 1:59:59.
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
