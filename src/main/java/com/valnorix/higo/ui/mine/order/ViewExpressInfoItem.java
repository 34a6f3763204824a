/*
 * Builds a two-line row in code, with no layout file: the tracking message in a dark color above
 * and its time in a lighter gray below, both filled again by setData each time the row is bound.
 */
package com.valnorix.higo.ui.mine.order;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;

/**
 * One tracking step of an order's express: the message with its time under it.
 */
public class ViewExpressInfoItem extends LinearLayout {
    private final TextView message;
    private final TextView time;

    public ViewExpressInfoItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 8dp in pixels for this screen, e.g. 16 at density 2, so the sides get 32 and top and
        // bottom 16.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(pad * 2, pad, pad * 2, pad);
        message = new TextView(context);
        message.setTextColor(getResources().getColor(R.color.common_333333));
        addView(message);
        time = new TextView(context);
        time.setTextColor(getResources().getColor(R.color.common_999999));
        addView(time);
    }

    /**
     * info must not be null, since both fields are read from it.
     */
    public void setData(ExpressInfoModel info) {
        message.setText(info.tracking_message);
        time.setText(info.tracking_time);
    }
}
