/*
 * Draws one tracking step as two stacked texts built in code, the message above the time. setData
 * may be called again on the same view, so it sets the time's visibility both ways.
 */
package com.valnorix.higo.ui.mine.new_order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.StringUtil;

/**
 * A tracking step under a parcel's section in the vertical logistics line: the message and its
 * time (hidden when empty), indented under the parcel's title.
 */
public class ViewLogisticsVerticalTwoSection extends LinearLayout {
    private TextView message;
    private TextView time;

    public ViewLogisticsVerticalTwoSection(Context context) {
        this(context, null);
    }

    public ViewLogisticsVerticalTwoSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 8dp in pixels. The padding is then 32dp on the left, giving the indent, 16dp on the
        // right and 4dp above and below, with integer division rounding down.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(pad * 4, pad / 2, pad * 2, pad / 2);
        message = new TextView(context);
        message.setTextColor(getResources().getColor(R.color.common_666666));
        addView(message);
        time = new TextView(context);
        time.setTextColor(getResources().getColor(R.color.common_999999));
        addView(time);
    }

    public void setData(String strMessage, String strTime) {
        message.setText(strMessage);
        if (TextUtils.isEmpty(strTime)) {
            // GONE rather than INVISIBLE, so an empty time takes no space under the message.
            time.setVisibility(View.GONE);
        } else {
            time.setVisibility(View.VISIBLE);
            time.setText(StringUtil.getDateToStringOrder(strTime));
        }
    }
}
