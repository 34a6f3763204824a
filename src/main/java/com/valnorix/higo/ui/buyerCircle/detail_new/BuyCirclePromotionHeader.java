/*
 * Shows a promotion block with a title, an optional "more" button that opens a web page, three
 * goods cards and a countdown to the promotion's end. setHeaderData is the entry point: it cancels
 * any running timer, fills the views from a PromotionInfo, builds the cards and then calls
 * initShowStr. initShowStr splits the remaining seconds into hour, minute and second fields and
 * starts a one-second CountDownTimer; each tick steps those fields down through ComputeTime and
 * redraws them, and the finished timer posts to mHandler, which swaps in the end text. Card and
 * button clicks go through jump2GoodsInfo, and the owner must call onDestroy to stop the timer.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.album.model.GoodsInAlbumModel;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.ColorUtil;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.squareup.picasso.ImageWrapper;

public class BuyCirclePromotionHeader extends FrameLayout {

    private BuyCircleBoardHeaderAdapter mAdapter;
    private HigoWaterFallView mRecyclerView;
    private TextView mTitle;
    private Button mBtnAll;
    /**
     * Shop id sent with every analytics event; only the (Context, String) constructor sets it, so
     * it stays null after the XML constructors.
     */
    private String mGroupId;
    private CountDownTimer mCountDownTimer;
    private BaseActivity activity;
    private LinearLayout good_layout;
    /**
     * Remaining hours, minutes and seconds of the countdown; initShowStr seeds them and
     * ComputeTime decrements them once per tick.
     */
    private long mmin;
    private long msecond;
    private long mhour;
    /**
     * Remaining promotion time in seconds, parsed from left_time; the timer runs for timeSpace *
     * 1000 ms.
     */
    private long timeSpace;
    private TextView leftTime;
    private TextView timeTitle;
    private View time_layout;
    private BuyCircleModel.PromotionInfo mPromotionInfo;
    /**
     * Bound to the looper of the thread that builds the view; any message it receives, sent by the
     * timer's onFinish, hides the countdown label and shows the end text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timeTitle.setVisibility(View.GONE);
            leftTime.setText("活动结束");
        }
    };

    public BuyCirclePromotionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BuyCirclePromotionHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BuyCirclePromotionHeader(Context context, String groupId) {
        super(context);
        init(context);
        mGroupId = groupId;
    }

    private void init(Context context) {
        // The cast requires a BaseActivity context; creating the view with any other context
        // throws ClassCastException here.
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_buy_circle_promotion_header, this, true);
        time_layout = findViewById(R.id.time_layout);
        good_layout = (LinearLayout) findViewById(R.id.good_layout);
        leftTime = (TextView) findViewById(R.id.left_time);
        timeTitle = (TextView) findViewById(R.id.time_title);
        mTitle = (TextView) findViewById(R.id.tx_title);
        mBtnAll = (Button) findViewById(R.id.btn_all);
    }


    /**
     * Returns true only when three goods were laid out and the countdown set up; returns false for
     * null info, for fewer than three goods (the whole header is then hidden) or for any exception
     * thrown while building, such as null goods or a non-numeric left_time.
     */
    public boolean setHeaderData(final BuyCircleModel.PromotionInfo mPromotionInfo) {
        // Cancelling first stops an earlier promotion's timer from writing into leftTime after new
        // data arrives, even when the new data is null.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        this.mPromotionInfo = mPromotionInfo;
        if (mPromotionInfo == null)
            return false;
        if (!TextUtils.isEmpty(mPromotionInfo.title)) {
            mTitle.setText(mPromotionInfo.title);
        }
        // The button is only shown and wired when a more title exists; otherwise its visibility
        // stays as the layout or an earlier call left it.
        if (mPromotionInfo.moreInfo != null && !TextUtils.isEmpty(mPromotionInfo.moreInfo.title)) {
            mBtnAll.setText(mPromotionInfo.moreInfo.title);
            mBtnAll.setVisibility(VISIBLE);
            mBtnAll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityWebView.open(mPromotionInfo.moreInfo.jump_url, "", getContext());
                }
            });
        }
        try {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Only the first three goods are shown; any further items are ignored.
            if (mPromotionInfo.goods.size() < 3) {
                setVisibility(GONE);
            } else {
                good_layout.removeAllViews();
                for (int i = 0; i < 3; i++) {
                    final GoodsInAlbumModel.DataBean.ListBean mGoodsModel = mPromotionInfo.goods.get(i);
                    View view = inflater.inflate(R.layout.view_buy_circle_promotion_item, null);
                    // Width 0 with a weight, which ends as 1, gives each of the three cards an
                    // equal third of the row.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup
                            .LayoutParams.WRAP_CONTENT, 3f);
                    lp.weight = 1;
                    view.setLayoutParams(lp);
                    ImageView mImageView = view.findViewById(R.id.image);
                    TextView goods_price = view.findViewById(R.id.goods_price);
                    TextView goods_old_price = view.findViewById(R.id.goods_old_price);
                    TextView goods_name = view.findViewById(R.id.goods_name);
                    ImageView tagImage = view.findViewById(R.id.tag_image);
                    Button mButton = view.findViewById(R.id.buy_now);
                    // Copy of i captured by the click listeners and reported as the analytics
                    // position, 0 to 2.
                    final int position = i;
                    int radius = DisplayUtil.dipToPixels(activity, 15);

                    ColorUtil.background(mButton).selected(false).color("#ffffff", "#ff7070", 1, radius).apply();

                    ImageWrapper.with(activity).load(mGoodsModel.getMainImage().getImagePoster()).into(mImageView);
                    goods_price.setText(mGoodsModel.getGoodsPrice());
                    goods_old_price.setText(mGoodsModel.getGoodsPriceOrigin());
                    goods_name.setText(mGoodsModel.getGoodsName());
                    // Strikes through the original price so it reads as the pre-discount price.
                    goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    // 1dp padding on inner edges only: first card right, last card left, middle
                    // card both, so neighbours sit 2dp apart and the outer edges stay flush.
                    if (i == 0) {
                        view.setPadding(0, 0, DisplayUtil.dip2px(activity, 1), 0);
                    } else if (i == 2) {
                        view.setPadding(DisplayUtil.dip2px(activity, 1), 0, 0, 0);
                    } else {
                        view.setPadding(DisplayUtil.dip2px(activity, 1), 0, DisplayUtil.dip2px(activity, 1), 0);
                    }
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jump2GoodsInfo(mGoodsModel.getGoodsId(), position);
                        }
                    });
                    mButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jump2GoodsInfo(mGoodsModel.getGoodsId(), position);

                        }
                    });
                    // good_layout is cleared before the loop, so a second successful call replaces
                    // the earlier three items.
                    good_layout.addView(view);
                }
                // Runs inside the try, so a parse error in the countdown makes the call return
                // false even though the cards are already shown.
                initShowStr();
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the goods detail page, resets the pending BI params and sets new ones tagged with the
     * shop id and card position, then reports a click event whose spm also carries the position.
     */
    private void jump2GoodsInfo(String goodsId, int position) {
        ActivityGoodInfo.open(activity, goodsId);
        BIUtil.clearR();
        BIUtil.addParamsR(BIBuilder.create().name("A_shop").kv("id", mGroupId).kv("module", "today_hot").kv
                ("pos", String.valueOf(position)).build());
        BIUtils.create().actionClick().setPage("A_Shop").setSpm(BIBuilder.createSpm("A_Shop",
                "todayBuy", position)).setCtx(CTXBuilder.create().kv("shop_id", mGroupId).kv
                ("goods_id", goodsId).build()).execute();
    }

    private void startTick() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // left_time is in seconds, so for example 3600 runs for 3,600,000 ms with a tick each
        // second.
        mCountDownTimer = new CountDownTimer(timeSpace * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The fields are decremented before display, so the first tick, which
                // CountDownTimer fires right at start, already shows one second less than the
                // seeded value.
                ComputeTime();
                String hou = "" + mhour;
                String min = "" + mmin;
                String sec = "" + msecond;
                // Pads each part to two digits, so 5 minutes becomes 05, giving an hh:mm:ss
                // string.
                if (mhour < 10) {
                    hou = "0" + mhour;
                }
                if (mmin < 10) {
                    min = "0" + mmin;
                }
                if (msecond < 10) {
                    sec = "0" + msecond;
                }
                leftTime.setText(hou + ":" + min + ":" + sec);
            }

            @Override
            public void onFinish() {
                // Hands the end-of-countdown update to mHandler; the message value 1 is not
                // inspected.
                mHandler.sendEmptyMessage(1);
            }
        };
        mCountDownTimer.start();
    }

    private void initShowStr() {
        // Throws NumberFormatException for a non-numeric or null left_time; the catch in
        // setHeaderData turns that into a false result.
        timeSpace = Long.parseLong(mPromotionInfo.left_time);
        if (timeSpace <= 0) {
            time_layout.setVisibility(GONE);
        } else {
            time_layout.setVisibility(VISIBLE);
            // The formatted string must split into exactly three colon-separated parts to seed the
            // counters; any other shape clears the text and starts no timer.
            String str = StringUtil.getDateToString10(timeSpace);
            String[] datas = str.split(":");
            if (datas.length == 3) {
                mhour = Long.parseLong(datas[0]);
                mmin = Long.parseLong(datas[1]);
                msecond = Long.parseLong(datas[2]);
                startTick();
            } else {
                mhour = 0;
                mmin = 0;
                msecond = 0;
                leftTime.setText("");
            }
        }
    }

    private void ComputeTime() {
        // Borrows like a clock: from 01:00:00 the second goes to -1 and resets to 59, the minute
        // goes to -1 and resets to 59, and the hour drops to 0, giving 00:59:59.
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
     * Views have no onDestroy callback, so the owner must call this; otherwise the anonymous timer
     * keeps running and keeps a reference to this view.
     */
    protected void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
