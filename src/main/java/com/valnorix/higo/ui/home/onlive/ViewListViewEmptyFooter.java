package com.valnorix.higo.ui.home.onlive;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Blank last row of the live list, leaving room under the final live show.
 */
public class ViewListViewEmptyFooter extends LinearLayout {
    public ViewListViewEmptyFooter(Context context) {
        super(context);
        // 40dp in pixels for this screen; the blank child fills the row's width.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }
}
