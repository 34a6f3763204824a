/*
 * Draws a fixed-size pointer shape: a white filled triangle with its base on y = 60 from x = 0 to
 * x = 80 and its apex at (40, 10), then strokes its two slanted sides in light gray. The base is
 * left without an outline, and all coordinates are absolute pixels regardless of the view's
 * measured size.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleView extends View {
    private Paint mPaint;

    /**
     * Y coordinate of the triangle's base, also used as the top value for the left stroked side.
     */
    private static final int TriangLine = 60;
    /**
     * Inset in pixels that pulls the stroked sides one pixel inside the filled shape.
     */
    private static final int LineStroke = 1;


    public TriangleView(Context context) {
        super(context);
        initView(context);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mPaint = new Paint();
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw
        // triangle
        int left = 0;
        int top = TriangLine;
        int right = 80;
        int bottom = TriangLine;

        // Apex x is the midpoint of the base: 0 + (80 - 0) / 2 = 40.
        int x1 = left + (right - left) / 2;
        Path path1 = new Path();
        path1.moveTo(left, TriangLine);
        // Apex y is 60 - 50 = 10, the same height the stroked lines use through their 10 +
        // LineStroke term.
        path1.lineTo(x1, TriangLine - 50);
        path1.lineTo(right, bottom);
        path1.close(); // 使这些点构成封闭的多边形
        // The new Paint keeps its default fill style, so drawPath paints a solid triangle; the
        // stroke width set below leaves this fill unchanged on later draws.
        mPaint.setColor(Color.WHITE);
        canvas.drawPath(path1, mPaint);

        // box
        mPaint.setColor(Color.parseColor("#dadae5"));
        mPaint.setStrokeWidth(2);
        // Left side runs from (1, 59) to (39, 11) after the one-pixel inset.
        canvas.drawLine(left + LineStroke, top - LineStroke, x1 - LineStroke, 10 + LineStroke, mPaint);
        // Right side runs from (39, 11) to (79, 59).
        canvas.drawLine(x1 - LineStroke, 10 + LineStroke, right - LineStroke, bottom - LineStroke,
                mPaint);
    }

}
