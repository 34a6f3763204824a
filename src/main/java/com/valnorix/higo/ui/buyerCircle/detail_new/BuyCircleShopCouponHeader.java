/*
 * Shows a titled, horizontal row of shop coupons and passes coupon clicks on to one outside
 * listener. init measures the screen once to fix each coupon's width so that three and a half
 * coupons fill the visible width. setHeaderData rebuilds the row from the model's
 * shop_coupon_list, or hides the title and row when that list is null or empty. Each
 * ShopCouponView gets this header as its listener, and onCouponClicked forwards to whatever
 * BuyCircleHeaderListener setListener last stored.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.DisplayUtil;

/**
 * 买手圈详情页面 shop的优惠券头部View
 */

public class BuyCircleShopCouponHeader extends FrameLayout implements ShopCouponView.ShopCouponViewListener {
    /**
     * Receives forwarded coupon clicks; clicks that arrive while it is null are dropped.
     */
    private BuyCircleHeaderListener listener;
    private BaseActivity activity;
    private View titleLayout;
    private View quanLL;
    private LinearLayout quanContailer;
    private int couponViewWidth = 0;

    public BuyCircleShopCouponHeader(Context context) {
        super(context);
        init(context);
    }

    public BuyCircleShopCouponHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BuyCircleShopCouponHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_buy_circle_shopcoupon_header, this, true);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int sreenWidth = wm.getDefaultDisplay().getWidth();
        // Subtracts 30dp of padding and divides by 3.5; on a 1080 px screen where 30dp is 90 px,
        // (1080 - 90) / 3.5 = 282.86, cast down to 282.
        couponViewWidth = (int) ((sreenWidth - DisplayUtil.dip2px(activity, 30)) * 1.0f / 3.5f);
        titleLayout = findViewById(R.id.title_layout);
        quanLL = findViewById(R.id.quanLL);
        quanContailer = (LinearLayout) findViewById(R.id.quanContailer);
    }

    public void setHeaderData(BuyCircleModel buyCircleModel) {
        // buyCircleModel and its data must be non-null; only shop_coupon_list is checked.
        if (buyCircleModel.data.shop_coupon_list != null && buyCircleModel.data.shop_coupon_list.size() > 0) {
            titleLayout.setVisibility(View.VISIBLE);
            quanLL.setVisibility(View.VISIBLE);
            // Clearing first makes repeated calls replace the coupons rather than append to them.
            quanContailer.removeAllViews();
            int margin = DisplayUtil.dip2px(getContext(), 6);
            // All coupons but the last share this one params object with a 6dp right margin; the
            // last uses params2 with no margin, so the row ends flush.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = margin;
            params.width = couponViewWidth;

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.width = couponViewWidth;
            for (int i = 0; i < buyCircleModel.data.shop_coupon_list.size(); i++) {
                ShopCouponView view = new ShopCouponView(getContext());
                view.setData(buyCircleModel.data.shop_coupon_list.get(i));
                view.setListener(this);
                if (i != buyCircleModel.data.shop_coupon_list.size() - 1) {
                    quanContailer.addView(view, params);
                } else {
                    quanContailer.addView(view, params2);
                }
            }
        } else {
            titleLayout.setVisibility(View.GONE);
            quanLL.setVisibility(View.GONE);
        }
    }


    public void setListener(final BuyCircleHeaderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCouponClicked(ShopCouponView shopCouponView, ShopCouponModel shopCouponModel) {
        if (listener != null) {
            listener.onCouponClicked(shopCouponView, shopCouponModel);
        }
    }

    /**
     * Implemented by the page owner to act on a coupon tap, receiving both the tapped view and its
     * model.
     */
    public interface BuyCircleHeaderListener {

        void onCouponClicked(ShopCouponView shopCouponView, ShopCouponModel shopCouponModel);
    }
}
