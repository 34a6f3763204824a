package com.valnorix.higo.ui.mine.timeline;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.DisplayUtil;

/**
 * The "add a footprint" entry at the top of a footprint list; the list sets what a tap does.
 */
public class TimeLineAdd extends TextView {

    public TimeLineAdd(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Fixed height of 80dp, converted to pixels through DisplayUtil.
        setHeight(DisplayUtil.dip2px(context, 80));
        setTextColor(getResources().getColor(R.color.common_red));
        // Label is set in code, not from string resources, so it does not change with the locale.
        setText("＋ 晒一晒我的足迹");
    }
}
