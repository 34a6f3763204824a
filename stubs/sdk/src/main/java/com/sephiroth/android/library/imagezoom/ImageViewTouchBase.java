// Stand-in for the image-zoom library's base view: an ImageView that fits its picture to the view and carries a zoom on top.
package com.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws its drawable through a matrix: the base fit ({@link DisplayType}) followed by the user's
 * zoom and pan, which subclasses change through {@link #zoomTo} and {@link #panBy}.
 */
public class ImageViewTouchBase extends ImageView {

    /** How the picture is placed before any zoom. */
    public enum DisplayType {
        /** Drawn at its own size, centred. */
        NONE,
        /** Scaled, up or down, to fit the view, centred. */
        FIT_TO_SCREEN
    }

    static final float MAX_ZOOM = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private DisplayType displayType = DisplayType.FIT_TO_SCREEN;
    private float zoom = 1f;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        if (type != null && type != displayType) {
            displayType = type;
            resetZoom();
        }
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    public float getZoom() {
        return zoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before this class's fields exist.
        if (baseMatrix != null) {
            resetZoom();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            resetZoom();
        }
    }

    /** Zoom to the scale (kept within 1 and {@link #MAX_ZOOM}) around the view point. */
    protected void zoomTo(float scale, float centerX, float centerY) {
        float target = Math.max(1f, Math.min(MAX_ZOOM, scale));
        userMatrix.postScale(target / zoom, target / zoom, centerX, centerY);
        zoom = target;
        if (zoom == 1f) {
            userMatrix.reset();
        }
        apply();
    }

    protected void panBy(float dx, float dy) {
        userMatrix.postTranslate(dx, dy);
        apply();
    }

    protected void resetZoom() {
        userMatrix.reset();
        zoom = 1f;
        baseMatrix.reset();
        Drawable d = getDrawable();
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            float scale = displayType == DisplayType.FIT_TO_SCREEN ? Math.min(vw / dw, vh / dh) : 1f;
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
        }
        apply();
    }

    /** Keeps a zoomed picture over the view: no empty margin opens on a side it overflows. */
    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        Drawable d = getDrawable();
        if (d != null && zoom > 1f) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(r);
            float vw = getWidth();
            float vh = getHeight();
            float dx = r.width() <= vw ? (vw - r.width()) / 2f - r.left
                    : r.left > 0 ? -r.left : r.right < vw ? vw - r.right : 0;
            float dy = r.height() <= vh ? (vh - r.height()) / 2f - r.top
                    : r.top > 0 ? -r.top : r.bottom < vh ? vh - r.bottom : 0;
            userMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }
}
