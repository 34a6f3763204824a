package com.valnorix.higo.ui.home.onlive;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Blank last row of a live show's goods list, leaving room under the final goods.
 */
public class ViewOnLiveGoodItemEmpty extends LinearLayout {
    public ViewOnLiveGoodItemEmpty(Context context) {
        super(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        // A plain View 40dp high takes the room (120 px at density 3); it draws nothing, it only
        // keeps the space.
        addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }
}
