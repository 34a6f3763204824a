/*
 * A FrameLayout that shows one shop coupon: it inflates its own layout, fills in the coupon's
 * description and face value, and colours the card by the coupon's collect status. Taps anywhere
 * on the card go to an optional listener together with the model last passed to setData.
 * updateColorAndText and updateText repaint the card directly into the same looks as collect
 * statuses "20" and "30", without touching the stored model.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;

public class ShopCouponView extends FrameLayout {
    private LinearLayout backLL;
    private FrameLayout couponFl;
    private TextView couponTitle;
    private ShopCouponViewListener listener;
    /**
     * Read by the click handler at tap time, so the listener receives whatever setData last
     * stored, which may be null.
     */
    public ShopCouponModel shopCouponModel;
    private TextView faceValue;
    private ImageView ivTip;

    public interface ShopCouponViewListener {
        void onCouponClicked(ShopCouponView view, ShopCouponModel shopCouponModel);
    }

    public ShopCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ShopCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public ShopCouponView(Context context) {
        super(context);
        init(context);
    }

    public void setListener(ShopCouponViewListener listener) {
        this.listener = listener;
    }

    /**
     * Each constructor ends here. Inflating with attachToRoot true makes the layout's views
     * children of this view, which is why findViewById on this view finds them straight
     * afterwards.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.shop_coupon_view, this, true);
        couponFl = (FrameLayout) findViewById(R.id.couponFl);
        backLL = (LinearLayout) findViewById(R.id.backLL);
        couponTitle = (TextView) findViewById(R.id.couponTitle);
        faceValue = (TextView) findViewById(R.id.faceValue);
        ivTip = (ImageView) findViewById(R.id.iv_coupon_tip);
        // The listener is set on the whole card, not on an inner child. A null listener makes taps
        // do nothing.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCouponClicked(ShopCouponView.this, shopCouponModel);
                }
            }
        });
    }

    /**
     * An empty or null description or face value leaves the text the view already shows. A null
     * model is stored but changes nothing on screen.
     */
    public void setData(ShopCouponModel shopCouponModel) {
        this.shopCouponModel = shopCouponModel;
        if (shopCouponModel != null) {
            if (!TextUtils.isEmpty(shopCouponModel.coupon_desc)) {
                couponTitle.setText(shopCouponModel.coupon_desc);
            }
            if(!TextUtils.isEmpty(shopCouponModel.face_value)){
                // For example, a face_value of "50" is shown as "¥ 50".
                faceValue.setText("¥ " + shopCouponModel.face_value);
            }
            // coupon_type only gates the styling, but the branches test collect_status. A null
            // collect_status, or any value other than "10", "20" or "30", leaves the colours
            // unchanged.
            if (!TextUtils.isEmpty(shopCouponModel.coupon_type)) {
                // Status "10" uses the strongest red with the gray-stroked back and no tip icon.
                if ("10".equals(shopCouponModel.collect_status)) {
                    couponFl.setBackgroundColor(Color.parseColor("#ff5555"));
                    backLL.setBackgroundResource(R.drawable.transparent_round_gray_stoken_bg);
                    ivTip.setVisibility(View.GONE);
                }else if("20".equals(shopCouponModel.collect_status)){
                    couponFl.setBackgroundColor(Color.parseColor("#ff9696"));
                    backLL.setBackgroundResource(R.drawable.transparent_round_gray_stoken_bg);
                    ivTip.setVisibility(View.VISIBLE);
                    ivTip.setImageResource(R.drawable.ticketget);
                }else if("30".equals(shopCouponModel.collect_status)){
                    couponFl.setBackgroundColor(Color.parseColor("#d6d6d6"));
                    backLL.setBackgroundResource(R.drawable.transparent_round_white_stoken_bg);
                    ivTip.setVisibility(View.VISIBLE);
                    ivTip.setImageResource(R.drawable.ticketdis);
                }
            }
        }
    }
    /**
     * Gives the same colours and icon as status "20" in setData. It changes no text and leaves
     * shopCouponModel as it is.
     */
    public void updateColorAndText(){
        couponFl.setBackgroundColor(Color.parseColor("#ff9696"));
        backLL.setBackgroundResource(R.drawable.transparent_round_gray_stoken_bg);
        ivTip.setVisibility(View.VISIBLE);
        ivTip.setImageResource(R.drawable.ticketget);
    }

    /**
     * Gives the same colours and icon as status "30" in setData. The face value and title are left
     * as they are.
     */
    public void updateText(){
        couponFl.setBackgroundColor(Color.parseColor("#d6d6d6"));
        backLL.setBackgroundResource(R.drawable.transparent_round_white_stoken_bg);
        ivTip.setVisibility(View.VISIBLE);
        ivTip.setImageResource(R.drawable.ticketdis);
    }
}
