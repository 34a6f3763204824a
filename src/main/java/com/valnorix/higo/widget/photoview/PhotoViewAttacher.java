/*
 * Drives an ImageView's image matrix from touch. baseMatrix fits the picture centred into the
 * padded view, suppMatrix holds the user's zoom and pan, and drawMatrix is base followed by supp.
 * Touches go to a ScaleDragDetector, whose scale, drag and fling calls land in onScale, onDrag and
 * onFling, and to a GestureDetector for tap, double tap and long press. Every change to suppMatrix
 * goes through apply, which pulls the picture back over the view before setting the matrix; update
 * starts over at 1x.
 */
package com.valnorix.higo.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.valnorix.higo.widget.photoview.gestures.OnGestureListener;
import com.valnorix.higo.widget.photoview.gestures.ScaleDragDetector;

/**
 * Gives an image view pinch and double-tap zoom (1x to 3x) and drag of the zoomed picture, the
 * picture always fitted and centred at 1x. A tap on the picture goes to the photo tap listener
 * with its place as fractions of the picture; a long press to the view's long click listener.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    /** Told where the picture was tapped, x and y from 0 to 1 across the picture. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final ScaleDragDetector scaleDragDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;
    private View.OnLongClickListener longClickListener;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        view.setOnTouchListener(this);
        view.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDragDetector = new ScaleDragDetector(view.getContext());
        scaleDragDetector.setOnGestureListener(this);
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    // The tap is given as fractions of the shown picture: with left 100 and width
                    // 800, a tap at x 500 gives 0.5.
                    photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Cycles from 1x to 1.75x to 3x and back: from 1 the target is 1.75, from 2 it is
                // 3, and from 3 it is 1; onScale clamps the result and zooms about the tap.
                float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
                onScale(target / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(imageView);
                }
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Only reset, uniform postScale and postTranslate touch suppMatrix, so its x scale is the
        // zoom: 1 after update, at most 3.
        return values[Matrix.MSCALE_X];
    }

    /** Fits the (new) picture into the view again at 1x. */
    public void update() {
        Drawable d = imageView.getDrawable();
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // With no drawable, a view not yet laid out or a picture with no intrinsic size,
        // baseMatrix stays identity and only the reset zoom is applied.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /**
     * Gives the picture's bounds in view pixels; the RectF is the shared field, rewritten on every
     * call, and drawMatrix is used as scratch space.
     */
    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    /** Keeps the picture over the view: centred when smaller, edges at the view's when larger. */
    private void checkBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int vw = imageView.getWidth();
        int vh = imageView.getHeight();
        float dx = 0;
        float dy = 0;
        // Works per axis. A picture no wider than the view is centred: with view 1080 and picture
        // 600 at left 100, dx is 140, so left becomes 240. A wider picture has a gap at one edge
        // closed: left 50 gives dx -50.
        if (rect.width() <= vw) {
            dx = (vw - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < vw) {
            dx = vw - rect.right;
        }
        if (rect.height() <= vh) {
            dy = (vh - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < vh) {
            dy = vh - rect.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
    }

    private void apply() {
        // Bounds come first because checkBounds changes suppMatrix and overwrites drawMatrix;
        // composing after it gives the matrix that is actually drawn.
        checkBounds();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        boolean handled = scaleDragDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            // When zoomed in, the parent is kept from taking the gesture, so a drag pans the
            // picture; at 1x the parent may intercept as usual. This is decided only at each
            // finger down.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        return handled;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // At 1x the fitted picture does not move; checkBounds would centre it again anyway.
        if (getScale() <= MIN_SCALE) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        apply();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // This is one step, not an animation: a fling at 2000 px/s moves the picture by -100 px.
        onDrag(-velocityX / 20, -velocityY / 20);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Clamps the resulting zoom to 1..3: at 2.5 with factor 1.5 the target is 3, so the
        // applied factor is 1.2, scaled about the focus point.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * scaleFactor));
        float factor = target / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        apply();
    }
}
