/*
 * Renders one goods card of a home selection feed and keeps its wish-list state and advance-notice
 * countdown current. setInfo binds a HomeFeed.HomeItem to the image, price, brand, title,
 * location, coupon, corner mark, tags and notice line, and stores index and page for analytics. A
 * wish click picks the create or delete endpoint into url before onClickIcon posts it; the
 * response then updates pro, hearts_number and the icon, and plays a scale pulse. The countdown
 * pairs a CountDownTimer with the mhour, mmin and msecond fields, which ComputeTime steps down
 * once a second. Detaching cancels the timer and records when it paused; reattaching catches the
 * fields up and restarts it with the time left.
 */
package com.valnorix.higo.ui.home.home_choice;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.buyerCircle.new_circle.ViewHomeByTitleManager;
import com.valnorix.higo.ui.home.ViewGoodTag;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.goodinfo.DynamicTagsGroup;
import com.valnorix.higo.ui.home.model.HomeFeed;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChoiceGoodsItemView extends FrameLayout {
    private ImageView priseImage;
    private DynamicTagsGroup tagGroup;
    private TextView tvPrice;
    private TextView mDaysSales;
    private TextView tvNotice;
    private TextView tvCoupon;
    private TextView tvLocation;
    private TextView tvBrand;
    private TextView tvTitle;
    private ImageView image;
    private ImageView ivSpot;
    /**
     * Public and read through getModel; setInfo compares it by reference to skip rebinding the
     * same object, and the wish flow mutates its pro and hearts_number in place.
     */
    public HomeFeed.HomeItem infoModel;
    /**
     * Only the single-argument constructor sets this; it is the context for opening the goods page
     * or a scheme, for building tags and for the favorite POST.
     */
    private Activity activity;
    private AnimationSet animationSet;
    /**
     * Endpoint chosen by the wish-button click and read again in the response callback to tell a
     * create from a delete.
     */
    private String url;
    private CountDownTimer mCountDownTimer = null;
    /**
     * Both are SystemClock.elapsedRealtime() milliseconds: when the countdown should end, and when
     * a detach cancelled it.
     */
    private long mTickEndTime, mTickPausedAt;
    /**
     * Notice text before and after the clock, kept so a resumed countdown can rebuild the same
     * line.
     */
    private String mTickLeft, mTickRight;
    /**
     * True only between a detach that cancelled a running timer and the next attach or bind.
     */
    private boolean mTickPaused;
    /**
     * Clock digits shown in the notice, seeded from the formatted ttl and decremented by
     * ComputeTime once per tick.
     */
    private long mhour, mmin, msecond;
    /**
     * Position in the feed, used for analytics and to look up the countdown ttl in the shared feed
     * list.
     */
    private int index;
    private int page;


    public ChoiceGoodsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ChoiceGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The cast requires the context to be an Activity; any other context throws ClassCastException
     * here.
     */
    public ChoiceGoodsItemView(Context context) {
        super(context);
        this.activity = (Activity) context;
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the inflated layout's views become children of this FrameLayout
        // and the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_home_choice_goods_item, this, true);
        tagGroup = (DynamicTagsGroup) findViewById(R.id.tagGroup);
        priseImage = (ImageView) findViewById(R.id.priseImage);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvNotice = (TextView) findViewById(R.id.tv_notice);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon);
        mDaysSales = (TextView) findViewById(R.id.tv_days_sales);
        tvLocation = (TextView) findViewById(R.id.location);
        tvBrand = (TextView) findViewById(R.id.tv_brand);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        image = (ImageView) findViewById(R.id.image);
        ivSpot = (ImageView) findViewById(R.id.iv_spot);
        // The endpoint follows the current pro value: 0 means not yet wished, so create; any other
        // value deletes. Clicks before the first setInfo do nothing.
        priseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infoModel != null) {
                    if (infoModel.pro == 0) {
                        url = ServerConfig.URL_FAVORITE_CREATE;
                    } else {
                        url = ServerConfig.URL_FAVORITE_DELETE;
                    }
                    onClickIcon();
                }
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This selection event is logged even when no item is bound yet; the click event
                // and navigation below need infoModel.
                BIUtil.onHomeSelectionPageList("goods", index, 1, page);
                if (infoModel != null) {
                    BIUtils.create().actionClick().setPage(BIBuilder.create().name("A_Index").build())
                            .setSpm(BIBuilder.createSpm("A_Index", "addGoods", index, page))
                            .setCtx(CTXBuilder.create().kv("twitter_id", infoModel.goods_id).build()).execute();
                    // A null or empty scheme_url falls back to the goods detail page with source
                    // 1; otherwise the scheme decides where the card leads.
                    if (TextUtils.isEmpty(infoModel.scheme_url))
                        ActivityGoodInfo.openFromWhere(activity, infoModel.goods_id, 1);
                    else
                        SchemeUtils.openSchemeNew(activity, infoModel.scheme_url);
                }
            }
        });
        if (animationSet == null) {
            animationSet = new AnimationSet(true);
            // Pulse grows from 1 to 1.2 around the icon's centre in 100 ms; the second step
            // shrinks back starting at 100 ms, so the whole pulse lasts 200 ms.
            ScaleAnimation animation_mvOut = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation_mvOut.setDuration(100);
            ScaleAnimation animation_mvIn = new ScaleAnimation(1.2f, 1, 1.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation_mvIn.setDuration(100);
            animation_mvIn.setStartOffset(100);
            animationSet.addAnimation(animation_mvOut);
            animationSet.addAnimation(animation_mvIn);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    public HomeFeed.HomeItem getModel() {
        return this.infoModel;
    }

    /**
     * Passing the same item object again returns at once, so index and page are not updated in
     * that case either.
     */
    public void setInfo(HomeFeed.HomeItem info, int index, int page) {
        if (info == null || this.infoModel == info)
            return;
        this.index = index;
        this.infoModel = info;
        this.page = page;

        // The days-sales line shows only for a non-empty value; the countdown branch below may
        // hide it again.
        if (TextUtils.isEmpty(info.days_sales) || info.days_sales.equals("")) {
            mDaysSales.setVisibility(GONE);
        } else {
            mDaysSales.setText(info.days_sales + "");
            mDaysSales.setVisibility(VISIBLE);
        }

        tvPrice.setText("¥" + info.final_price);
        tvBrand.setText(info.brand_name);
        tvTitle.setText(info.goods_name + "");
        // Location text and its icon share the layout_location parent, so the whole row is
        // toggled.
        if (info != null && !TextUtils.isEmpty(info.location)) {
            findViewById(R.id.layout_location).setVisibility(VISIBLE);
            tvLocation.setText(info.location);
        } else {
            findViewById(R.id.layout_location).setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(info.available_coupon_text)) {
            tvCoupon.setText(info.available_coupon_text);
            tvCoupon.setVisibility(VISIBLE);
        } else {
            tvCoupon.setVisibility(GONE);
        }

        // Any timer and notice text left from an earlier item are cleared first, so the notice
        // text read here is empty and the countdown below starts for this item.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Clearing the pause flag keeps a later attach from resuming the previous item's countdown
        // in this recycled view.
        mTickPaused = false;
        tvNotice.setText("");
        String noticeText = tvNotice.getText().toString();

        // Status 0 hides the notice, status 1 runs a countdown that takes the place of days sales,
        // and status 2 shows text1, date and text2 joined without separators.
        if (info.advance_notice.advance_notice_status == 0) {
            tvNotice.setVisibility(GONE);
        } else if (info.advance_notice.advance_notice_status == 1) {
            mDaysSales.setVisibility(GONE);
            if (info.advance_notice.advance_notice_ttl > 0) {
                tvNotice.setVisibility(VISIBLE);
            } else {
                tvNotice.setVisibility(GONE);
            }
            if (TextUtils.isEmpty(noticeText)) {
                // The ttl, in seconds, comes from the shared feed list at this view's index rather
                // than from info, so index must be valid in that list or get throws.
                long ttl = ViewHomeByTitleManager.newInstance().getHomeFeedList().get(index).item.advance_notice.advance_notice_ttl;
                String tvLeft = info.advance_notice.advance_notice_text1;
                String tvRight = info.advance_notice.advance_notice_text2;
                String timer = StringUtil.getDateToString10(ttl);
                // Only a three-part h:m:s result seeds the clock; for example "01:02:03" gives
                // mhour 1, mmin 2 and msecond 3 and starts the timer, while any other shape zeroes
                // the fields and starts none.
                String[] mTimeSet = timer.split(":");
                if (mTimeSet.length == 3) {
                    mhour = Long.parseLong(mTimeSet[0]);
                    mmin = Long.parseLong(mTimeSet[1]);
                    msecond = Long.parseLong(mTimeSet[2]);
                    startTick(tvLeft, tvRight, ttl);
                } else {
                    mhour = 0;
                    mmin = 0;
                    msecond = 0;
                    tvNotice.setText("");
                }
            } else {
                if (info.advance_notice.advance_notice_status == 2) {
                    tvNotice.setText(info.advance_notice.advance_notice_text1
                            + info.advance_notice.advance_notice_date
                            + info.advance_notice.advance_notice_text2);
                    tvNotice.setVisibility(VISIBLE);
                }
            }
        } else {
            if (info.advance_notice.advance_notice_status == 2) {
                tvNotice.setText(info.advance_notice.advance_notice_text1
                        + info.advance_notice.advance_notice_date
                        + info.advance_notice.advance_notice_text2);
                tvNotice.setVisibility(VISIBLE);
            }
        }
        if (info.main_image != null) {
            int w_image = AppInfo.width;
            // The image keeps a 1080:864 aspect at full screen width using integer math; for
            // example a width of 720 gives 720 * 864 / 1080 = 576 px high.
            int h_image = w_image * 864 / 1080;
            image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h_image));
            ImageWrapper.with(getContext()).load(info.main_image.image_middle).into(image);
        }
        // Defaults for the corner mark, each replaced whenever the item's goods_mark carries a
        // url.
        int w_spot = 30;
        int h_spot = 30;
        int distance_v = 10;
        int distance_h = 10;
        int location = 2;
        String imageUrl = "";
        if (info.goods_mark != null && !TextUtils.isEmpty(info.goods_mark.url)) {
            w_spot = info.goods_mark.width;
            h_spot = info.goods_mark.height;
            imageUrl = info.goods_mark.url;
            location = info.goods_mark.location_type;
            distance_h = info.goods_mark.padding_h;
            distance_v = info.goods_mark.padding_v;
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            RelativeLayout.LayoutParams spotParams = (RelativeLayout.LayoutParams) ivSpot.getLayoutParams();
            spotParams.width = AppInfo.dpToPx(getContext(), w_spot);
            spotParams.height = AppInfo.dpToPx(getContext(), h_spot);
            // The layout params object is reused across binds, so every position rule is cleared
            // first; otherwise a rule from the previous item's mark would still apply alongside
            // the new one.
            spotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            spotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            spotParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            spotParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            // Any location value outside 1 to 5 only resizes the mark, and with all four rules
            // cleared it sits at the top-left corner.
            switch (location) {
                case 1:// 左上
                    spotParams.leftMargin = AppInfo.dpToPx(getContext(), distance_h);
                    spotParams.topMargin = AppInfo.dpToPx(getContext(), distance_v);
                    break;
                case 2:// 右上
                    spotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    spotParams.rightMargin = AppInfo.dpToPx(getContext(), distance_h);
                    spotParams.topMargin = AppInfo.dpToPx(getContext(), distance_v);
                    break;
                case 3:// 中心
                    spotParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    spotParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                case 4:// 左下
                    spotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    spotParams.leftMargin = AppInfo.dpToPx(getContext(), distance_h);
                    spotParams.topMargin = AppInfo.dpToPx(getContext(), distance_v);
                    break;
                case 5:// 右下
                    spotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    spotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    spotParams.leftMargin = AppInfo.dpToPx(getContext(), distance_h);
                    spotParams.topMargin = AppInfo.dpToPx(getContext(), distance_v);
                    break;
            }
            ivSpot.setLayoutParams(spotParams);
            ivSpot.setVisibility(VISIBLE);
            ImageWrapper.with(getContext()).load(imageUrl).into(ivSpot);
        } else {
            ivSpot.setVisibility(GONE);
        }
        // Icon state and tags are refreshed last, after infoModel already points at the new item.
        updateView();
        initTagGroup();
    }

    /**
     * Old tag views are removed first so a recycled card does not collect tags from earlier items.
     * All tags share one params object.
     */
    private void initTagGroup() {
        tagGroup.removeAllViews();
        MarginLayoutParams params = new MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (infoModel == null || infoModel.tags == null || infoModel.tags.size() == 0)
            return;
        for (int i = 0; i < infoModel.tags.size(); i++) {
            // Tags with an empty name are skipped, but each tag keeps its list position as its
            // analytics index; for names "" and "A", the "A" tag gets index 1.
            if (!TextUtils.isEmpty(infoModel.tags.get(i).name)) {
                ViewGoodTag tag = new ViewGoodTag(activity);
                tag.setBIInfo("A_Index", i);
                tag.setData(infoModel.tags.get(i));
                tagGroup.addView(tag, params);
            }
        }
    }

    private void updateView() {
        // Only pro == 1 shows the pressed icon; any other value shows the white one. infoModel
        // must already be set.
        if (infoModel.pro == 1) {
            priseImage.setImageResource(R.drawable.icon_praise_pressed);
        } else {
            priseImage.setImageResource(R.drawable.icon_praise_white);
        }
    }


    /**
     * Posts goods_id with ttype "1" to the endpoint held in url, so it relies on the wish click
     * having set url and infoModel.
     */
    public void onClickIcon() {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("goods_id", infoModel.goods_id));
        param.add(new BasicNameValuePair("ttype", "1"));

        APIWrapper.post(activity, param, url, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(String info) {
                CommonModel responseModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), info, CommonModel.class);
                // A null parse result is ignored silently; a non-zero code shows the server's
                // message instead.
                if (responseModel != null) {
                    if (responseModel.code == 0) {
                        // The stored url decides the local update: create sets pro to 1 and adds
                        // one heart, delete sets pro to 0 and removes one, and both refresh the
                        // wish list.
                        if (url.equals(ServerConfig.URL_FAVORITE_CREATE)) {
                            infoModel.pro = 1;
                            ValnorixToast.makeShortText("已加入心愿单");
                            HiGo.getInstance().refreshXinYuanDan();
                            infoModel.hearts_number++;
                        } else if (url.equals(ServerConfig.URL_FAVORITE_DELETE)) {
                            infoModel.pro = 0;
                            HiGo.getInstance().refreshXinYuanDan();
                            infoModel.hearts_number--;
                        }
                        // Analytics receive the state after the update, so a successful create
                        // reports true.
                        BIUtil.onHomePageClickWish(infoModel.pro == 1 ? true : false, infoModel.goods_id, index, 1);
                        updateView();
                        // The pulse runs after updateView, so it plays on the icon that already
                        // shows the new state.
                        priseImage.startAnimation(animationSet);
                    } else {
                        ValnorixToast.makeShortText(responseModel.message);
                    }
                }
            }
        });
    }

    private void startTick(final String leftText, final String rightText, long ttl) {
        // Any running timer is cancelled so that only one timer ever writes to the notice.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mTickLeft = leftText;
        mTickRight = rightText;
        // For example, ttl 90 at an elapsed time of 5000 ms gives an end time of 95000 ms, which a
        // later resume uses to work out the seconds left.
        mTickEndTime = SystemClock.elapsedRealtime() + ttl * 1000;
        mTickPaused = false;
        mCountDownTimer = new CountDownTimer(ttl * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // The text comes from the decremented fields, not from the milliseconds left
                // passed in; each tick first removes one second from the seeded clock.
                ComputeTime();
                String hour;
                String mim;
                String sec;
                if (mhour < 10) {
                    hour = "0" + mhour;
                } else {
                    hour = "" + mhour;
                }
                if (mmin < 10) {
                    mim = "0" + mmin;
                } else {
                    mim = "" + mmin;
                }
                if (msecond < 10) {
                    sec = "0" + msecond;
                } else {
                    sec = "" + msecond;
                }
                // Each part is zero-padded below 10, so 1 hour, 2 minutes and 3 seconds show as
                // 01:02:03 between the two texts.
                tvNotice.setText(leftText + hour + ":" + mim + ":" + sec + " " + rightText);
            }

            @Override
            public void onFinish() {
                // Once it runs out, the notice is cleared, the model's ttl is set to 0, and the
                // days-sales line comes back by the same rule setInfo uses.
                mCountDownTimer = null;
                tvNotice.setVisibility(GONE);
                tvNotice.setText("");
                infoModel.advance_notice.advance_notice_ttl = 0;
                if (TextUtils.isEmpty(infoModel.days_sales) || infoModel.days_sales.equals("")) {
                    mDaysSales.setVisibility(GONE);
                } else {
                    mDaysSales.setText("" + infoModel.days_sales);
                    mDaysSales.setVisibility(VISIBLE);
                }
            }
        };
        mCountDownTimer.start();
    }

    private void ComputeTime() {
        // Borrows through the units; for example 01:00:00 becomes 00:59:59 as the seconds and then
        // the minutes wrap to 59. Hours going below zero take no further action.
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resuming calls ComputeTime once for each whole second spent detached, so a 7.4 s pause
        // gives 7 calls. The timer then restarts with the whole seconds left before the end time,
        // never below zero.
        if (mTickPaused) {
            mTickPaused = false;
            long now = SystemClock.elapsedRealtime();
            for (long i = (now - mTickPausedAt) / 1000; i > 0; i--) {
                ComputeTime();
            }
            startTick(mTickLeft, mTickRight, Math.max(0, (mTickEndTime - now) / 1000));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A pause is recorded only when a timer was still running, so a finished countdown is not
        // restarted on the next attach.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            mTickPaused = true;
            mTickPausedAt = SystemClock.elapsedRealtime();
        }
    }

    /** Shows the wish-list state and count that the feed now holds for this goods. */
    public void setPraise(boolean praised, int count) {
        // Before any item is bound this does nothing; it updates the icon without posting a
        // request or playing the pulse.
        if (infoModel == null) {
            return;
        }
        infoModel.pro = praised ? 1 : 0;
        infoModel.hearts_number = count;
        updateView();
    }
}
