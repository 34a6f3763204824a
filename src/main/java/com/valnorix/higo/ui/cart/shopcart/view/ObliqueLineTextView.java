/*
 * Draws a straight line across the text after the normal TextView drawing, using a 2-pixel
 * anti-aliased paint whose color is the text color read once at construction. The line runs from
 * the left padding edge to the full measured width. It starts the font ascent above the bottom and
 * ends the font descent above the bottom, so it slopes down from left to right.
 */
package com.valnorix.higo.ui.cart.shopcart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ObliqueLineTextView extends TextView {

    private Paint paint;

    public ObliqueLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ObliqueLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ObliqueLineTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // All three constructors share this setup, so the text is always centered and the line
        // paint exists before the first draw.
        setGravity(Gravity.CENTER);
        paint = new Paint();
        paint.setColor(getCurrentTextColor());
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int measuredWidth = getMeasuredWidth();
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        float startX = getPaddingLeft();
        // Ascent is negative, so with a measured height of 60, ascent -28 and descent 7 the line
        // runs from y 32 down to y 53.
        float startY = getMeasuredHeight() + fontMetrics.ascent;
        float stopX = measuredWidth;
        float stopY = getMeasuredHeight() - fontMetrics.descent;
		canvas.drawLine(startX, startY, stopX, stopY, paint);
    }

}
