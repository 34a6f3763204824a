/*
 * Provides a list header whose inflated content starts at zero height and is grown or collapsed
 * through setVisibleHeight, with a progress bar that shows only in the refreshing state. An owning
 * list animates the reveal through setVisibleHeight and toggles the spinner with setState.
 */
package com.valnorix.higo.widget.autolistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.valnorix.higo.R;

public class XHeaderViewForChat extends LinearLayout {
    /**
     * header view content, use to adjust the visible height
     */
    private LinearLayout mContainer;

    /**
     * header's progressbar,display when invoke autoRefreshLikeWechat
     */
    private ProgressBar mProgressBar;

    public final static int STATE_NOT_REFRESHING = 1;
    public final static int STATE_REFRESHING = 2;

    public XHeaderViewForChat(Context context) {
        super(context);
        initView(context);
    }

    public XHeaderViewForChat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Height 0 keeps the header fully collapsed until setVisibleHeight grows it.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);

        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.vw_header_for_chat, null);
        addView(mContainer, lp);
        // Bottom gravity anchors the content to the lower edge, so a growing height reveals it
        // from the bottom up.
        setGravity(Gravity.BOTTOM);

        // The lookup only succeeds after addView, because the progress bar lives inside the
        // inflated container.
        mProgressBar = (ProgressBar) findViewById(R.id.header_progressbar);
    }

    public void setViewsGone() {
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Only STATE_REFRESHING shows the spinner; any other value, including 0, makes it invisible
     * while keeping its space.
     */
    public void setState(int state) {

        if (state == STATE_REFRESHING) { // 显示进度
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Negative heights are clamped, e.g. -5 becomes 0; the new height takes effect on the next
     * layout pass.
     */
    public void setVisibleHeight(int height) {
        if (height < 0)
            height = 0;
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        return mContainer.getHeight();
    }

}
