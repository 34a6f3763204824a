/*
 * Inflates a coupon item layout into this frame and fills its two text views with a face value,
 * shown after a currency sign, and a description.
 */
package com.valnorix.higo.ui.group_chat.views.update_goods;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnorix.higo.R;

public class GroupUpdateCouponItemView extends FrameLayout {
    private TextView faceValueView;
    private TextView descView;

    public GroupUpdateCouponItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public GroupUpdateCouponItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GroupUpdateCouponItemView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Every constructor ends here. Inflating with attachToRoot true makes this frame the parent,
     * so findViewById can then find the two children.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.group_update_coupon_item_view , this , true);
        faceValueView = (TextView) findViewById(R.id.faceValue);
        descView = (TextView) findViewById(R.id.desc);
    }

    /**
     * An empty or null argument leaves its text view as it was, so a reused view keeps its earlier
     * text. A face value of "20" shows as "￥20", after U+FFE5, the fullwidth yen sign.
     */
    public void setData(String faceValue , String desc) {
        if (!TextUtils.isEmpty(faceValue)) {
            faceValueView.setText("\uffe5" + faceValue);
        }

        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }
    }
}
