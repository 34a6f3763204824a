/*
 * Built in code: a horizontal scroll strip holding one 70dp picture per goods, and a right-aligned
 * summary line below it. regisiter stores a single listener, and the strip's container and every
 * picture forward their taps to it. setData rebuilds the pictures on each call and rewrites the
 * summary.
 */
package com.valnorix.higo.ui.mine.new_order;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.ImageWrapper;
import com.valnorix.higo.R;

import java.util.List;

/**
 * Middle part of an order row: the goods pictures in a strip that scrolls sideways and the
 * summary (how many goods, the total and the shipping fee). The strip takes its own taps, so the
 * row hands it the listener that opens the order.
 */
public class ViewOrderItemMiddle extends LinearLayout {

    public interface OnClickScrollViewListener {
        void onClick();
    }

    private final LinearLayout images;
    private final TextView summary;
    /**
     * Null until regisiter runs; taps before then are ignored.
     */
    private OnClickScrollViewListener listener;

    public ViewOrderItemMiddle(Context context) {
        this(context, null);
    }

    public ViewOrderItemMiddle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(10);
        setPadding(pad, pad, pad, pad);
        HorizontalScrollView strip = new HorizontalScrollView(context);
        // The scroll bar is hidden, but the strip still scrolls by drag when the pictures are
        // wider than the row.
        strip.setHorizontalScrollBarEnabled(false);
        images = new LinearLayout(context);
        images.setOrientation(HORIZONTAL);
        strip.addView(images);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        summary = new TextView(context);
        summary.setGravity(Gravity.RIGHT);
        summary.setTextColor(getResources().getColor(R.color.common_666666));
        summary.setPadding(0, pad, 0, 0);
        addView(summary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Catches taps on the container itself, such as in the gaps between pictures; each picture
        // gets its own listener in setData.
        images.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    /**
     * Converts dp to pixels and truncates: 10dp at a density of 2.75 gives 27.5, returned as 27.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void regisiter(OnClickScrollViewListener listener) {
        this.listener = listener;
    }

    public void setData(List<ModelOrderListItem.GoodImageItems> items, String totalAmount, double shippingFee, int goodsCount) {
        // Clearing first stops a second call from adding its pictures after those of the first
        // call.
        images.removeAllViews();
        if (items != null) {
            for (ModelOrderListItem.GoodImageItems item : items) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LayoutParams lp = new LayoutParams(dp(70), dp(70));
                lp.rightMargin = dp(6);
                images.addView(image, lp);
                // A clickable ImageView takes the tap itself, so each picture forwards it to the
                // same listener as the container.
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                });
                // A null or empty thumbnail leaves that picture blank. It is a new ImageView, so
                // nothing from an earlier call shows in it.
                if (item.image_thumbnail != null && item.image_thumbnail.length() > 0) {
                    ImageWrapper.with(getContext()).load(item.image_thumbnail).into(image);
                }
            }
        }
        // shippingFee is a double and prints in Java's form. Count 3, total "99.00" and fee 10
        // give 共3件商品  合计：¥99.00（含运费¥10.0）.
        summary.setText("共" + goodsCount + "件商品  合计：¥" + totalAmount + "（含运费¥" + shippingFee + "）");
    }
}
