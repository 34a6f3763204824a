/*
 * Turns raw touches into onScale, onDrag and onFling calls on one OnGestureListener. Every event
 * goes first to the platform scale detector. The drag logic then starts a drag once the finger has
 * moved touchSlop from the last kept position, and it sends deltas only while no pinch is running.
 * A VelocityTracker lives from down until up or cancel, where it is recycled; on up, a fast enough
 * drag is reported as a fling.
 */
package com.valnorix.higo.widget.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Finds pinches (through the platform's ScaleGestureDetector), one-finger drags past the touch
 * slop and the flings that end them.
 */
public class ScaleDragDetector implements GestureDetector {

    private final ScaleGestureDetector scaleDetector;
    private final float touchSlop;
    private final float minimumVelocity;
    private OnGestureListener listener;
    private VelocityTracker velocityTracker;
    private float lastX;
    private float lastY;
    private boolean isDragging;

    public ScaleDragDetector(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minimumVelocity = config.getScaledMinimumFlingVelocity();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A bad factor is ignored; returning false makes the platform detector measure the
                // next factor from the previous span.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                if (listener != null) {
                    listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Fed first so that isScaling below reflects this event.
        scaleDetector.onTouchEvent(ev);
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                lastX = x;
                lastY = y;
                // Each down starts a fresh gesture with no drag.
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                if (!isDragging) {
                    // Until the slop is passed, lastX and lastY stay at the down point, so the
                    // distance is measured from there; with a 16px slop a 16px move starts the
                    // drag.
                    isDragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }
                // Drags pause during a pinch, but the position still updates below, so nothing
                // jumps when the pinch ends.
                if (isDragging && !isScaling()) {
                    if (listener != null) {
                        listener.onDrag(dx, dy);
                    }
                }
                if (isDragging || isScaling()) {
                    lastX = x;
                    lastY = y;
                }
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging && velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    // 1000 gives velocities in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    float vy = velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vx), Math.abs(vy)) >= minimumVelocity && listener != null) {
                        // The velocities are negated and passed together with the last drag
                        // position.
                        listener.onFling(lastX, lastY, -vx, -vy);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Recycled and nulled on up or cancel so that the next down obtains a new tracker.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                isDragging = false;
                break;
        }
        // Always consumes the event so that the following moves and the up keep arriving.
        return true;
    }
}
