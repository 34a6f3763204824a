/*
 * Footer for a list that shows a small spinner beside a text label and switches their text and
 * visibility by load state. Callers pass one of four state constants to setState. The last value
 * passed is kept for getCurrentStatus, and canShowEmptyTip decides whether the empty state shows a
 * tip or hides the footer.
 */
package com.valnorix.higo.widget.higorecylerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnorix.higo.R;

/**
 * 列表底部加载更多的footer
 */
public class LoadingMoreFooter extends LinearLayout {

    private ProgressBar mProgressBar;
    private TextView mText;

    /**
     * Starts as STATE_EMPTY and changes only through setState.
     */
    private int currentStatus = STATE_EMPTY;
    public final static int STATE_LAODING = 0;
    public final static int STATE_COMPLETE = 1;
    public final static int STATE_NOMORE = 2;
    public final static int STATE_EMPTY = 3;
    private boolean canShowEmptyTip = true;//是否能够显示空列表提示

    public LoadingMoreFooter(Context context) {
        super(context);
        initView(context);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {

        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
        addView(mProgressBar);

        mText = new TextView(context);
        mText.setText("加载ing");

        // A single params object is shared by the spinner and the label: both get a space_10
        // margin on the left, top and bottom, and none on the right.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.space_10), (int) getResources().getDimension(R.dimen.space_10), 0, (int) getResources().getDimension(R.dimen.space_10));

        mProgressBar.setLayoutParams(layoutParams);
        mText.setLayoutParams(layoutParams);
        addView(mText);
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    /**
     * 设置状态
     */
    public void setState(int state) {
        // Recorded before the switch, so a value outside the four constants is still reported by
        // getCurrentStatus even though no view changes.
        currentStatus = state;
        switch (state) {
            case STATE_LAODING:
                mProgressBar.setVisibility(View.VISIBLE);
                mText.setText("加载ing");
                setVisibility(View.VISIBLE);
                break;
            // Hides the whole footer but leaves the spinner's own visibility as it was;
            // STATE_LAODING makes the spinner visible again in any case.
            case STATE_COMPLETE:
                mText.setText("加载ing");
                setVisibility(View.GONE);
                break;
            case STATE_NOMORE:
                mText.setText("木有了");
                mProgressBar.setVisibility(View.GONE);

                setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                if (canShowEmptyTip) {
                    mText.setText("暂无数据");
                    mProgressBar.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                } else {
                    mText.setText("");
                    mProgressBar.setVisibility(View.GONE);
                    setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Takes effect on the next setState(STATE_EMPTY) and does not redraw the current state.
     */
    public void setCanShowEmptyTip(boolean isCan) {
        this.canShowEmptyTip = isCan;

    }

}
