/*
 * Builds the title row entirely in code: a centred layout with equal padding on every side around
 * a single grey TextView that holds a fixed label.
 */
package com.valnorix.higo.ui.home.onlive;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;

/**
 * Title row put in the live list before the live shows of tomorrow.
 */
public class ViewListViewTomorrowTitle extends LinearLayout {
    public ViewListViewTomorrowTitle(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The 12 is in dp and is converted to pixels for the screen's density, so at density 2 the
        // padding is 24 pixels.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("明日直播预告");
        title.setTextColor(getResources().getColor(R.color.common_999999));
        addView(title);
    }
}
