package com.valnorix.higo.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The sort tabs over the goods results: overall, sales, new and price; the price tab (index 3) is
 * an IconCenterButton that shows the price order's arrow. One tab is selected at a time.
 */
public class TabPageIndicator extends LinearLayout {

    private static final String[] TABS = {"综合", "销量", "新品", "价格"};

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TABS.length; i++) {
            // Only the last tab (price, index 3) is an IconCenterButton, so only getTabView(3) can
            // be cast to it.
            Button tab = i == TABS.length - 1 ? new IconCenterButton(context) : new Button(context);
            tab.setText(TABS[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setBackgroundColor(0x00000000);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click changes only the selection. Nobody else is told about it from here.
                    setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Starts with the first tab selected.
        setCurrentItem(0);
    }

    public View getTabView(int position) {
        return getChildAt(position);
    }

    public void setCurrentItem(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position outside 0 to 3 clears the selected state of every tab.
            getChildAt(i).setSelected(i == position);
        }
    }
}
