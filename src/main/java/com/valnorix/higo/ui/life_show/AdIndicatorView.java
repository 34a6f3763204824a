/*
 * Draws the banner's page dots directly on its canvas and has no child views.
 * notifyPageCountChanged sets the count and the starting position, and it hides the view when
 * there are fewer than two pictures. onPageSelected moves the highlighted dot, and setColor
 * changes the highlight colour. Each of these calls invalidate, and onDraw then centres the row of
 * dots horizontally.
 */
package com.valnorix.higo.ui.life_show;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The row of dots under a banner: one dot per picture, the dot of the picture shown in the
 * indicator colour. Banner pagers may be endless, so positions are taken modulo the count.
 */
public class AdIndicatorView extends View implements AdIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private int mColor = Color.WHITE;
    private int mCount;
    private int mCurrent;

    public AdIndicatorView(Context context) {
        this(context, null);
    }

    public AdIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mGap = 8 * density;
    }

    @Override
    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    @Override
    public void notifyPageCountChanged(int currentItem, int count) {
        mCount = count;
        // For example, currentItem 7 with a count of 3 highlights dot 1. A count of 0 falls back
        // to 0 instead of taking a modulo by zero.
        mCurrent = count > 0 ? currentItem % count : 0;
        // A single picture needs no dots.
        setVisibility(count > 1 ? VISIBLE : INVISIBLE);
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // This guard stops a page event that arrives before any count is set from taking a modulo
        // by zero.
        if (mCount > 0) {
            mCurrent = position % mCount;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is one dot diameter plus one gap above and one below; at density 2 that is 12
        // + 2 * 16 = 44 px. resolveSize still lets an exact or at-most spec from the parent limit
        // this.
        int height = (int) (mRadius * 2 + mGap * 2);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(resolveSize(height, heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCount <= 1) {
            return;
        }
        // This is the width of the whole row: count diameters plus the gaps between them, so 3
        // dots at density 2 take 3 * 12 + 2 * 16 = 68 px. Drawing starts half the leftover width
        // in, plus one radius, because circles are drawn from their centre.
        float total = mCount * mRadius * 2 + (mCount - 1) * mGap;
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? mColor : 0x80CCCCCC);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += mRadius * 2 + mGap;
        }
    }
}
