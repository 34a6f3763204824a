/*
 * Fills a goods detail header: a two-colour name, the brand, yen prices, a promotion label that
 * may count down, an advance-notice countdown and a member mark image. setData drives all of it.
 * The promotion countdown runs on mTimer through startDownTime. The notice countdown runs on
 * mCountDownTimer through startTick, with ComputeTime stepping the shared mhour, mmin and msecond
 * fields each second. When the notice countdown ends it hides the notice and posts
 * CounterDownRefreshIconEvent on the default EventBus, and only onDestory cancels the timers.
 */
package com.valnorix.higo.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valnorix.higo.R;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.home.goodinfo.CounterDownRefreshIconEvent;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.Util;

import org.greenrobot.eventbus.EventBus;

public class ViewGoodInfoPriceInfoWithSale extends LinearLayout {

    private Context mContext;

    private TextView goodsName;
    private TextView nowPrice, oldPrice;
    private RelativeLayout llNotice;
    private TextView tvNotice, tvNoticeTime;
    private TextView sale;
    private TextView tvTimedown;
    private TextView brandName;
    private TextView tvExpressTag;
    /**
     * This is the promotion countdown; at most one runs, because startDownTime cancels any earlier
     * one.
     */
    private CountDownTimer mTimer;
    private ImageView mIvVipLock;
    private RelativeLayout mRlFalshSale;


    public ViewGoodInfoPriceInfoWithSale(Context context) {
        super(context);
        initView(context);
    }

    public ViewGoodInfoPriceInfoWithSale(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.layout_price_info_withsale_view, this);
        goodsName = (TextView) findViewById(R.id.goodsName);
        nowPrice = (TextView) findViewById(R.id.nowPrice);
        oldPrice = (TextView) findViewById(R.id.oldPrice);
        tvNoticeTime = (TextView) findViewById(R.id.tv_notice_time);
        tvNotice = (TextView) findViewById(R.id.tv_notice);
        llNotice = (RelativeLayout) findViewById(R.id.ll_notice);
        sale = (TextView) findViewById(R.id.sale);
        tvTimedown = (TextView) findViewById(R.id.tv_timedown);
        tvExpressTag = (TextView) findViewById(R.id.goods_express);
        brandName = (TextView) findViewById(R.id.brandName);
        mIvVipLock = (ImageView) findViewById(R.id.iv_vo_good_detail_vip_lock);
        mRlFalshSale = (RelativeLayout) findViewById(R.id.rl_flash_sale);
    }

    public void setData(final GoodsItemInfoModel model, boolean isSingeLine) {
        if (isSingeLine) {
            goodsName.setSingleLine(true);
        } else {
            goodsName.setSingleLine(false);
        }


        if (model != null) {

            // Builds HTML in which the optional selling_port comes first in one colour and
            // goods_name follows in another, rendered later with Html.fromHtml.
            StringBuffer stringBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(model.selling_port)) {
                stringBuffer.append("<font color =" + Color.parseColor("#555555") + ">" + model.selling_port + "</font>");
            }
            stringBuffer.append("<font color =" + Color.parseColor("#707070") + ">" + model.goods_name + "</font>");

            // The built name is applied only when goods_name is non-empty; otherwise the previous
            // name stays, even if selling_port is set.
            if (!TextUtils.isEmpty(model.goods_name)) {
                ((TextView) findViewById(R.id.goodsName)).setText(Html.fromHtml(stringBuffer.toString()));
            }

            brandName.setText(model.brand_name);

            if (!(TextUtils.isEmpty(model.goods_display_final_price_cny))) {
                ((TextView) findViewById(R.id.nowPrice)).setText(model.goods_display_final_price_cny);
            }
            // This runs after the final price, so a non-empty higo_price_value overwrites it with
            // the yen sign, a space and the value, for example "¥ 99".
            if (!(TextUtils.isEmpty(model.higo_price_value))) {
                ((TextView) findViewById(R.id.nowPrice)).setText("\u00a5" + " " + model.higo_price_value);
            }
            if (!(TextUtils.isEmpty(model.market_price_value))) {
                findViewById(R.id.oldPrice).setVisibility(VISIBLE);
                ((TextView) findViewById(R.id.oldPrice)).setText("\u00a5" + " " + model.market_price_value);
            } else {
                findViewById(R.id.oldPrice).setVisibility(GONE);
            }

            //限时折扣
            if (model.promo_price != null && !TextUtils.isEmpty(model.promo_price.promo_desc)) {
                // The whole promotion block, including the discount label below, runs only when
                // promo_price exists with a non-empty promo_desc; otherwise the countdown label
                // and the sale text keep their previous state.
                tvTimedown.setVisibility(VISIBLE);
                // Type 5 shows the plain description and never starts a countdown, whatever ttl
                // holds.
                if (model.promo_price.type == 5) {
                    tvTimedown.setText(model.promo_price.promo_desc);
                } else if (model.promo_price.ttl > 0) {
                    // ttl is handled as seconds. At or above 360000 it shows whole days by integer
                    // division; for example, 432000 gives 432000 / 86400 = 5 days. A smaller
                    // positive ttl gets a ticking countdown.
                    if (model.promo_price.ttl >= 360000) {
                        long days = model.promo_price.ttl / (60 * 60 * 24);
                        tvTimedown.setText(model.promo_price.promo_desc + " " + days + "天");
                    } else {
                        // startDownTime cancels an earlier mTimer, so calling setData
                        // again on this branch replaces the running timer.
                        startDownTime(model.promo_price.promo_desc, model.promo_price.ttl);
                    }

                } else {
                    // A ttl of zero or less shows only the description.
                    tvTimedown.setText(model.promo_price.promo_desc);
                }
            //限时降价
                if (TextUtils.isEmpty(model.goods_display_discount_str)) {
                    sale.setVisibility(GONE);
                } else {
                    sale.setVisibility(VISIBLE);
                    sale.setText(model.goods_display_discount_str);
                }

            }

            //折扣通知
            if (tvNoticeTime.getText().toString().equals("") && TextUtils.isEmpty(tvNoticeTime.getText().toString())) {
                // This notice block runs only while tvNoticeTime is empty, so once a countdown or
                // a status 2 text has been written there, later setData calls leave the notice
                // alone. The model must carry a non-null advance_notice here.
                if (model.advance_notice.advance_notice_status == 0) {
                    llNotice.setVisibility(View.GONE);
                } else if (model.advance_notice.advance_notice_status == 1) {
                    long ttl = model.advance_notice.advance_notice_ttl;
                    String advance_notice_text1 = model.advance_notice.advance_notice_text1;
                    String advance_notice_text2 = model.advance_notice.advance_notice_text2;
                    // StringUtil.getDateToString10 turns ttl into a colon-separated string, and
                    // its three fields seed the hour, minute and second counters.
                    String ten = StringUtil.getDateToString10(ttl);

                    String[] split = ten.split(":");
                    // Any other field count resets the counters and hides the notice instead of
                    // starting a countdown; fields that are not numbers make parseLong throw.
                    if (split.length == 3) {
                        mhour = Long.parseLong(split[0]);
                        mmin = Long.parseLong(split[1]);
                        msecond = Long.parseLong(split[2]);
                        startTick(advance_notice_text1, advance_notice_text2, ttl);
                    } else {
                        mhour = 0;
                        mmin = 0;
                        msecond = 0;
                        llNotice.setVisibility(View.GONE);
                        tvNotice.setText("");
                    }
                } else if (model.advance_notice.advance_notice_status == 2) {
                    // Status 2 shows a fixed notice: text1, then the date joined directly to text2
                    // with no separator.
                    tvNotice.setText(model.advance_notice.advance_notice_text1);
                    tvNoticeTime.setText(model.advance_notice.advance_notice_date + model.advance_notice.advance_notice_text2);
                    llNotice.setVisibility(View.VISIBLE);
                }

            }

            getVipLock(model);


        }
    }

    private void getVipLock(final GoodsItemInfoModel model) {
        // A mark URL shows the mark image in place of the flash-sale layout; without one, the
        // flash-sale layout shows and the mark is hidden.
        if (model.goods_mark != null && model.goods_mark.url != null) {
            mIvVipLock.setVisibility(VISIBLE);
            mRlFalshSale.setVisibility(GONE);
            Glide.with(mContext).load(model.goods_mark.url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The mark is sized only once the bitmap arrives, with goods_mark width and
                    // height taken as dp and converted by Util.dip2px; the cast requires the
                    // mark's parent to be a RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvVipLock.getLayoutParams();
                    layoutParams.height = Util.dip2px(mContext, model.goods_mark.height);
                    layoutParams.width = Util.dip2px(mContext, model.goods_mark.width);
                    mIvVipLock.setLayoutParams(layoutParams);
                    mIvVipLock.setImageBitmap(bitmap);
                }
            });
        } else {
            mIvVipLock.setVisibility(GONE);
            mRlFalshSale.setVisibility(VISIBLE);
        }
    }

    /**
     * @param advance_notice_text1
     * @param advance_notice_text2
     * @param ttl                  秒
     */
    private void startTick(final String advance_notice_text1, final String advance_notice_text2, long ttl) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // ttl is in seconds, as the doc says, so the timer runs ttl * 1000 ms and ticks every
        // second.
        mCountDownTimer = new CountDownTimer(ttl * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The counters are stepped before they are shown, so the first tick already reads
                // one second below the seeded time.
                ComputeTime();
                String hourStr = "";
                String minStr = "";
                String secondStr = "";
                // Each part is zero-padded to two digits; for example, 1 h 5 min 9 s reads
                // 01:05:09.
                if (mhour < 10) {
                    hourStr = "0" + mhour;
                } else {
                    hourStr = mhour + "";
                }
                if (mmin < 10) {
                    minStr = "0" + mmin;
                } else {
                    minStr = mmin + "";
                }
                if (msecond < 10) {
                    secondStr = "0" + msecond;
                } else {
                    secondStr = msecond + "";
                }


                tvNotice.setText(advance_notice_text1);
                tvNoticeTime.setText(hourStr + ":" + minStr + ":" + secondStr + " " +advance_notice_text2);
                llNotice.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                llNotice.setVisibility(View.GONE);
                EventBus.getDefault().post(new CounterDownRefreshIconEvent());
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Hour, minute and second of the notice countdown are seeded in setData and stepped only by
     * ComputeTime.
     */
    private long mhour;
    private long mmin;
    private long msecond;
private CountDownTimer mCountDownTimer;

    private void ComputeTime() {
        // Decrements with borrow: 01:00:00 becomes 00:59:59, because the second wraps to 59 and
        // borrows a minute, which also wraps to 59 and borrows an hour.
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
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void startDownTime(final String promo_desc, long ttl) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new CountDownTimer(ttl * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Unlike the notice countdown, this one formats the remaining seconds from the
                // timer itself with StringUtil.getDateToString11 and keeps no counters.
                String time = StringUtil.getDateToString11(millisUntilFinished/1000);
                tvTimedown.setText(promo_desc+" "+time);
            }

            @Override
            public void onFinish() {
                // Clearing the reference lets the next startDownTime or onDestory skip cancelling
                // a finished timer, and the label falls back to the bare description.
                mTimer = null;
                tvTimedown.setText(promo_desc);
            }
        };
        mTimer.start();


    }

    /**
     * Cancels and drops both countdowns; the owner has to call this when the view goes away,
     * because nothing else here stops them.
     */
    public void onDestory(){
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        if (mCountDownTimer!=null){
            mCountDownTimer.cancel();
            mCountDownTimer=null;
        }
    }

}
