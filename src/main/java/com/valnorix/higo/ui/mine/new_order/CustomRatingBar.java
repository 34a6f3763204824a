package com.valnorix.higo.ui.mine.new_order;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Five stars showing a score. While clickable (the review page), tapping the n-th star sets the
 * score to n and tells the listener; read-only screens call setClickable(false). A bar starts
 * full, as the review page starts its score at five and the shop headers show theirs unset.
 */
public class CustomRatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = Color.parseColor("#FFE4393C");
    private static final int COLOR_OFF = Color.parseColor("#FFDDDDDD");

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private OnRatingChangeListener listener;
    private float star;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // A final copy for each star, so each listener keeps its own score from 1 to 5 rather
            // than the loop's counter.
            final int count = i + 1;
            TextView starView = new TextView(context);
            starView.setText("\u2605");
            starView.setTextSize(18);
            starView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tests the bar, not the star, so setClickable(false) on the bar stops every
                    // star from changing the score.
                    if (isClickable()) {
                        setStar(count);
                        if (listener != null) {
                            listener.onRatingChange(count);
                        }
                    }
                }
            });
            addView(starView);
        }
        // Called after the stars are added, because the override passes the state on only to
        // children that already exist.
        setClickable(true);
        setStar(STAR_COUNT);
    }

    @Override
    public void setClickable(boolean clickable) {
        // Stars follow the bar, so the stars of a read-only bar take no taps either.
        super.setClickable(clickable);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setClickable(clickable);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    /** Lights the stars up to the score, a half score rounding up. */
    public void setStar(float star) {
        // Clamped to 0..5 before lighting: 7 lights five stars, -1 lights none, and 3.5 lights
        // four.
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < Math.ceil(this.star) ? COLOR_ON : COLOR_OFF);
        }
    }
}
