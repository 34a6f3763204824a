/*
 * Shows one live event row in a list: image, title, address, tags, a sign-up icon and, for a live
 * event, a countdown. setData stores the caller's remaining seconds, restarts the countdown for
 * status 2 on every call, and redraws the static parts only for a new model object. Tapping the
 * icon posts a sign-up or cancel request and flips pf_status once the server answers with code 0;
 * tapping the row opens ActivityOnLiveInfo for the event. The countdown fields are seeded by
 * updateTime and stepped down each second by ComputeTime, and clear cancels the timer.
 */
package com.valnorix.higo.ui.home.onlive;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewOnLiveItem extends LinearLayout {
    private BaseActivity activity;
    /**
     * Remaining seconds from the most recent setData call; updateTime uses it for the countdown.
     */
    private long toend = 0;

    /**
     * Endpoint for the next sign-up request; the icon's click handler sets it just before
     * onClickTake reads it.
     */
    private String url;

    private ImageView image, icon_take, location_line;
    private TextView location;
    private TextView brand_list;
    private TextView finish_time;
    private TextView title, desc;
    private CountDownTimer mCountDownTimer;

    private OnLiveItemModel model;

    private long mhour, mmin, msecond;


    public ViewOnLiveItem(Context context) {
        super(context);
        initView(context);
    }

    public ViewOnLiveItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        // The context has to be a BaseActivity; any other context makes this cast throw during
        // construction.
        activity = (BaseActivity) context;

        LayoutInflater.from(context).inflate(R.layout.view_onlive_item, this, true);
        image = (ImageView) findViewById(R.id.image);
        location = (TextView) findViewById(R.id.location);
        brand_list = (TextView) findViewById(R.id.brand_list);
        finish_time = (TextView) findViewById(R.id.finish_time);
        title = (TextView) findViewById(R.id.title);
        desc = (TextView) findViewById(R.id.desc);
        icon_take = (ImageView) findViewById(R.id.icon_take);
        location_line = (ImageView) findViewById(R.id.location_line);

        icon_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pf_status 1 means the user is already signed up, so the tap cancels; any other
                // value signs up.
                if (model.pf_status == 1) {
                    // 已经报名
                    url = ServerConfig.URL_ONLIVE_DELETE;
                } else {
                    // 还没有报名
                    url = ServerConfig.URL_ONLIVE_CREATE;
                }

                onClickTake();
            }
        });

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen for whichever model is bound when the row is tapped.
                ActivityOnLiveInfo.open(activity, model.live_id);
            }
        });
    }

    /**
     * 报名和取消报名的点击事件
     */
    private void onClickTake() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // Capturing the model guards against rebinding: if this view shows another event before
        // the reply arrives, the reply still updates the event that was tapped.
        final OnLiveItemModel takeModel = model;
        nameValuePairs.add(new BasicNameValuePair("live_id", takeModel.live_id));

        APIWrapper.post(activity, nameValuePairs, url, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(String response) {
                CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                // Local state changes only when the server returns code 0; any other code, or a
                // request exception, leaves pf_status and the icon unchanged.
                if (commonModel.code == 0) {

                    if (takeModel.pf_status == 1) {
                        // 取消报名
                        takeModel.pf_status = 0;
                    } else {
                        takeModel.pf_status = 1;
                        ValnorixToast.makeShortText("嗯，你已经做好记号了，直播开始前通知你");
                    }
                    // Redraw the icon only if the view still shows the tapped event; otherwise the
                    // new row's icon would show another event's state.
                    if (model == takeModel) {
                        updateTakeIcon();
                    }
                }
            }
        });
    }

    /**
     * 给View set 数据
     */
    public void setData(OnLiveItemModel model, long toend) {
        // Stored on every call, even for the same model, so the caller can feed a fresh remaining
        // time.
        this.toend = toend;
        if (model.status == 2) {
            // Runs before the identity check, so an in-progress row restarts its countdown from
            // the new toend on every bind.
            updateTime();
        }
        // Reference comparison; the same object skips the image load and text updates. A status
        // outside 1, 2 and 3 keeps the previous state-specific layout.
        if (this.model != model) {
            this.model = model;
            ImageWrapper.with(HiGo.getInstance())
                    .load(model.image_url)
                    .into(image);

            desc.setText(model.live_title);
            location.setText(model.live_addr);
            brand_list.setText(model.group_tags);

            if (model.status == 1) {
                initBeforeItem();
            } else if (model.status == 2) {
                initGoingItem();
            } else if (model.status == 3) {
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

        icon_take.setVisibility(View.VISIBLE);
        location_line.setImageResource(R.drawable.icon_localline_gray);

        finish_time.setVisibility(View.GONE);

        // Only this state shows the sign-up icon, so only it needs the icon image to match
        // pf_status.
        updateTakeIcon();
    }

    /**
     * 更新报名暗号
     */
    private void updateTakeIcon() {
        if (model.pf_status == 1) {
            // 已经报名
            icon_take.setImageResource(R.drawable.icon_take_red);
        } else {
            icon_take.setImageResource(R.drawable.icon_take_white);
        }
    }

    /**
     * 初始化已直播的的item
     */
    private void initAfterItem() {
        title.setText("直播结束");
        title.setTextSize(25);
        icon_take.setVisibility(View.GONE);

        finish_time.setVisibility(View.GONE);
        location_line.setImageResource(R.drawable.icon_localline_gray);
    }

    /**
     * 初始化正在直播的item
     */
    private void initGoingItem() {
        title.setText("正在直播");
        title.setTextSize(25);

        icon_take.setVisibility(View.GONE);
        // finish_time is left alone here because updateTime has already shown or hidden it for
        // this state.
        location_line.setImageResource(R.drawable.icon_localline_red);
    }


    /**
     * 更新时间计时器
     */
    private void updateTime() {
        // Starts the countdown only if the formatted toend splits into three numeric parts;
        // otherwise finish_time is hidden and no new timer starts.
        String[] hms = StringUtil.getDateToString10(toend).split(":");
        if (hms.length == 3) {
            mhour = Long.parseLong(hms[0]);
            mmin = Long.parseLong(hms[1]);
            msecond = Long.parseLong(hms[2]);

            finish_time.setVisibility(View.VISIBLE);

            // The earlier timer is cancelled first, so a rebound row never has two timers writing
            // to finish_time.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            // toend is a long, so toend * 1000 is computed in long milliseconds; one tick comes
            // each second.
            mCountDownTimer = new CountDownTimer(toend * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    // The text is built from the decremented fields rather than the tick argument;
                    // the first tick fires on start, so a parsed 0:5:0 appears as 0:4:59.
                    ComputeTime();
                    finish_time.setText("距离结束  " + mhour + ":" + mmin + ":" + msecond);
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
        // Steps the clock back one second, borrowing across fields: 3:0:0 becomes 2:59:59 after
        // both rollovers.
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
