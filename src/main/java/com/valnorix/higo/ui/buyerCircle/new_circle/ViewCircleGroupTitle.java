/*
 * Shows a circle group heading row. Tapping anywhere on it opens the full circle list for the
 * circle last given to setData. Call setData before the first tap; until then the id is 0 and the
 * name is null.
 */
package com.valnorix.higo.ui.buyerCircle.new_circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.buyerCircle.search.ActivityCircleAll;
import com.valnorix.higo.ui.main.BaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 圈子分组标题
 */
public class ViewCircleGroupTitle extends LinearLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView moreView;
    private BaseActivity activity;
    private long circleId;
    private String circleName;

    public ViewCircleGroupTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The cast ties this view to a BaseActivity host; inflating it in any other context throws
        // ClassCastException.
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_circle_group_title, this);
        titleView = (TextView) findViewById(R.id.title);
        moreView = (TextView) findViewById(R.id.more);
        // The listener is on the whole row, not only on the more label.
        setOnClickListener(this);
    }

    /** The circle (dimension) this title stands for: its name is shown, its id opens the full list. */
    public void setData(long circleId, String circleName) {
        this.circleId = circleId;
        this.circleName = circleName;
        titleView.setText(circleName);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);

        // The id is passed as a decimal string, so 42 becomes "42".
        ActivityCircleAll.open(activity, "" + circleId, circleName);
    }
}
