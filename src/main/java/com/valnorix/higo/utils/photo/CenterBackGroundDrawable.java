package com.valnorix.higo.utils.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A placeholder for pictures still loading: a light grey ground with, when an icon resource is
 * given (non-zero), that icon in its middle at its own size.
 */
public class CenterBackGroundDrawable extends Drawable {

    private static final int GROUND = 0xFFF0F0F0;
    private final Drawable icon;

    public CenterBackGroundDrawable(Context context, int iconResId) {
        icon = iconResId == 0 ? null : context.getResources().getDrawable(iconResId);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // drawColor fills the canvas's whole clip, not only the bounds.
        canvas.drawColor(GROUND);
        if (icon != null) {
            int w = icon.getIntrinsicWidth();
            int h = icon.getIntrinsicHeight();
            // The icon keeps its intrinsic size, centred. A 48 px icon in 200 px bounds starts at
            // 100 - 24 = 76. An icon larger than the bounds spills over them.
            int left = bounds.centerX() - w / 2;
            int top = bounds.centerY() - h / 2;
            icon.setBounds(left, top, left + w, top + h);
            icon.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and filter reach only the icon. The grey ground stays fully opaque, as getOpacity
        // reports.
        if (icon != null) {
            icon.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (icon != null) {
            icon.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
