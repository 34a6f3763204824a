/*
 * A placeholder background drawable that fills its whole canvas with one of three light opaque
 * colours. The colour is picked at random when the drawable is created. Alpha and colour filter
 * requests have no effect.
 */
package com.valnorix.higo.widget.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.util.Random;

public class HigoDefaultBg extends Drawable {

    Paint mPaint;
    private int bgColor;
    private String drawText = "HIGO";

    public HigoDefaultBg() {
        init();
    }

    /**
     * Random.nextInt(3) yields 0, 1 or 2, so one of the three cases always replaces the
     * translucent starting value.
     */
    private int getRandColor() {
        int resultColor = Color.argb(25, 0, 0, 0);
        Random random = new Random();
        int randInt = random.nextInt(3);
        switch (randInt) {
            case 0:
                resultColor = Color.argb(255, 231, 226, 220);
                break;
            case 1:
                resultColor = Color.argb(255, 223, 227, 238);
                break;
            case 2:
                resultColor = Color.argb(255, 219, 215, 229);
                break;
        }
        return resultColor;
    }

    /**
     * draw fills with canvas.drawColor using bgColor directly and does not consult the drawable's
     * bounds.
     */
    private void init() {
        bgColor = getRandColor();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(bgColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        // Uses the color picked once at construction, so the shade stays the same across redraws.
        canvas.drawColor(bgColor);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    /**
     * Returns 0, the value of PixelFormat.UNKNOWN.
     */
    @Override
    public int getOpacity() {
        return 0;
    }
}
