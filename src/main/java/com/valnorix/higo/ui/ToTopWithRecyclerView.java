/*
 * A back-to-top button that starts invisible and tracks vertical scroll distance fed to it through
 * scrollBy, showing itself once that distance reaches the attached list's height. Clicking it
 * jumps the list to its first item and hides it again. setScrollingView must be called before
 * scrollBy, which reads the list's height.
 */
package com.valnorix.higo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.shimao.mybuglylib.core.AspectHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ToTopWithRecyclerView extends ImageView {
    private HigoWaterFallView scrollView;
    /**
     * Accumulated vertical scroll in pixels, reset by clearScrollOffset and by a click.
     */
    private int scrollOffset = 0;
    private boolean up = false;

    public ToTopWithRecyclerView(Context context) {
        super(context);
        init();
    }

    public ToTopWithRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToTopWithRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setScrollingView(HigoWaterFallView scrollingView) {
        this.scrollView = scrollingView;
    }

    private void init() {
        setOnClickListener(clickListener);
        setVisibility(View.INVISIBLE);
    }


    public void clearScrollOffset() {
        scrollOffset = 0;
    }

    @Override
    public void scrollBy(int x, int y) {

        // The button itself is never moved; only its visibility changes. Between 6 and the list
        // height it keeps its current state: with a height of 1000, a running total of 600 leaves
        // it hidden, 1200 shows it, and falling back to 3 hides it.
        scrollOffset += y;
        if (scrollOffset <= 5) {
            setVisibility(View.INVISIBLE);
        } else if (scrollOffset >= scrollView.getHeight()) {
            setVisibility(View.VISIBLE);
        }
    }

    OnClickListener clickListener = new OnClickListener() {
        private JoinPoint.StaticPart onClickPart;

        {
            // Builds the static join point for onClick once, so each click can be handed to
            // AspectHelper.
            Factory factory = new Factory("ToTopWithRecyclerView.java", getClass());
            onClickPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.ToTopWithRecyclerView$1",
                    "android.view.View", "view", "", "void"), 48);
        }

        @Override
        public void onClick(View v) {
            // Reports the click to the tracking aspect
            JoinPoint point = Factory.makeJP(onClickPart, this, this, v);
            AspectHelper.aspectOf().onClick(point);
            if (scrollView != null) {
                scrollView.getLayoutManager().scrollToPositionWithOffset(0,0);
                scrollOffset = 0;
                setVisibility(View.INVISIBLE);
            }
        }
    };
}
