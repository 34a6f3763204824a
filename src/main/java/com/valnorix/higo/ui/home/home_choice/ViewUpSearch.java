package com.valnorix.higo.ui.home.home_choice;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.search.ActivitySearch;
import com.valnorix.higo.utils.DensityUtils;

/**
 * The search bar under the home choice list: a tap opens the goods search. The fragment shows it
 * while the list is at its top and hides it once the list has scrolled away (show).
 */
public class ViewUpSearch extends LinearLayout implements View.OnClickListener {

    public ViewUpSearch(Context context) {
        this(context, null);
    }

    public ViewUpSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // 8dp in pixels: the bar's padding on every side and the hint's sides; the hint gets half,
        // 4dp, at top and bottom.
        int pad = DensityUtils.dip2px(context, 8.0F);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.WHITE);
        TextView hint = new TextView(context);
        hint.setText("搜索商品、品牌");
        hint.setTextColor(getResources().getColor(R.color.common_999999));
        hint.setGravity(Gravity.CENTER);
        hint.setPadding(pad, pad / 2, pad, pad / 2);
        hint.setBackgroundResource(R.drawable.gray_stroke_corners);
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Both views need the listener: a tap on the hint is taken by the hint itself, and a tap
        // on the bar's padding by the bar.
        setOnClickListener(this);
        hint.setOnClickListener(this);
    }

    public void show(boolean show) {
        // GONE, not INVISIBLE, so the hidden bar gives its space back to the layout.
        setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Every tap, on the bar or the hint, opens the same goods search.
        ActivitySearch.actionStart(getContext(), 0, true, "", ActivitySearch.SEARCH_GOODS_TYPE);
    }
}
