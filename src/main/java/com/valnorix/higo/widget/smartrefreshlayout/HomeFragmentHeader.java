/*
 * Builds a vertical, centred refresh header from a spinner and two text lines that setData fills
 * from a tab's loading model, and hands itself to the refresh layout through getView. Its
 * setVisibility override watches for the change from shown to hidden and then posts
 * AnimatorEndMessage on the default EventBus, so subscribers learn when the header has gone.
 */
package com.valnorix.higo.widget.smartrefreshlayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.valnorix.higo.R;
import com.valnorix.higo.ui.home.model.HomeNavigationModel;
import com.valnorix.higo.utils.DisplayUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The refresh header of the home tabs: a spinner with the tab's two loading lines (top and
 * bottom text). When the refresh layout hides it after a refresh, AnimatorEndMessage is posted.
 */
public class HomeFragmentHeader extends LinearLayout implements RefreshHeader {

    private final TextView topText;
    private final TextView bottomText;

    public HomeFragmentHeader(Context context) {
        this(context, null);
    }

    public HomeFragmentHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = DisplayUtil.dip2px(context, 10);
        setPadding(pad, pad, pad, pad);
        // A 24 dp square spinner, its size converted to pixels by DisplayUtil.dip2px.
        addView(new ProgressBar(context), new LayoutParams(DisplayUtil.dip2px(context, 24), DisplayUtil.dip2px(context, 24)));
        topText = new TextView(context);
        topText.setTextColor(getResources().getColor(R.color.common_666666));
        addView(topText);
        bottomText = new TextView(context);
        bottomText.setTextColor(getResources().getColor(R.color.common_999999));
        // setTextSize with a bare number uses sp, so the bottom line is 11 sp.
        bottomText.setTextSize(11);
        addView(bottomText);
    }

    /** The tab's loading lines; a missing line is hidden. */
    public void setData(HomeNavigationModel.Data.Loading loading) {
        // A null model clears and hides both lines; TextUtils.isEmpty also hides an empty string.
        String top = loading == null ? null : loading.top_text;
        String bottom = loading == null ? null : loading.bottom_text;
        topText.setText(top);
        topText.setVisibility(TextUtils.isEmpty(top) ? GONE : VISIBLE);
        bottomText.setText(bottom);
        bottomText.setVisibility(TextUtils.isEmpty(bottom) ? GONE : VISIBLE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVisibility(int visibility) {
        // Read before the change, so a message goes out only on a change from VISIBLE to INVISIBLE
        // or GONE, not on a repeated hide or on showing.
        boolean wasShown = getVisibility() == VISIBLE;
        super.setVisibility(visibility);
        if (wasShown && visibility != VISIBLE) {
            EventBus.getDefault().post(new AnimatorEndMessage());
        }
    }
}
