/*
 * Clips an image view's drawing to a rectangle with rounded corners that covers the whole view,
 * padding included. The clip path and rectangle are reused on every draw.
 */
package com.valnorix.higo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valnorix.higo.utils.DisplayUtil;

/**
 * An image view whose picture is clipped to a rectangle with rounded corners (4 dp).
 */
public class RoundRectangleImageView extends ImageView {

    private final Path clip = new Path();
    private final RectF rect = new RectF();
    /**
     * Corner radius in px, 4 dp unless a subclass changes it.
     */
    protected float radius;

    public RoundRectangleImageView(Context context) {
        this(context, null);
    }

    public RoundRectangleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectangleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = DisplayUtil.dip2px(context, 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The rectangle spans the view's full size, so the corners round the view's edges, not the
        // padded area.
        rect.set(0, 0, getWidth(), getHeight());
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Save and restore keep the clip from outlasting this view's drawing.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
