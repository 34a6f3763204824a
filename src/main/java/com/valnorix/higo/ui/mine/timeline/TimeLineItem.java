/*
 * Base row view for the timeline: type stays -1 until a subclass sets it, and setData does nothing
 * unless overridden.
 */
package com.valnorix.higo.ui.mine.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TimeLineItem extends LinearLayout {
    public int type = -1;

    public TimeLineItem(Context context) {
        super(context);
    }

    public TimeLineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(TimeLineItemModel item) {
    }
}
