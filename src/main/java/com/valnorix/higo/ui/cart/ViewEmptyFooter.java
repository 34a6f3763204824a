package com.valnorix.higo.ui.cart;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;

/**
 * Blank footer closing the order confirmation list. It holds the registration agreement row
 * (R.id.layout_agreement, hidden unless a screen shows it): its tag is "1" while the box is
 * ticked and "0" otherwise, and R.id.tv_agreement is the link to the agreement text.
 */
public class ViewEmptyFooter extends LinearLayout {
    public ViewEmptyFooter(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        final LinearLayout agreement = new LinearLayout(context);
        // Fixed ids let the screen find the row and link with findViewById, to show it and hook
        // the link.
        agreement.setId(R.id.layout_agreement);
        agreement.setOrientation(HORIZONTAL);
        agreement.setVisibility(View.GONE);
        // Starts at "1" to match the box, which starts ticked; readers check the tag, not the box.
        agreement.setTag("1");
        CheckBox box = new CheckBox(context);
        box.setChecked(true);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreement.setTag(isChecked ? "1" : "0");
            }
        });
        agreement.addView(box);
        TextView link = new TextView(context);
        link.setId(R.id.tv_agreement);
        link.setText("同意注册协议");
        agreement.addView(link);
        addView(agreement);
        // The 30dp blank comes after the row, so it stays at the bottom whether or not the row
        // shows.
        View blank = new View(context);
        addView(blank, new LayoutParams(LayoutParams.MATCH_PARENT, space));
    }
}
