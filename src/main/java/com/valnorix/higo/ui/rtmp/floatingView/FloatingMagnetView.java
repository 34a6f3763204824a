package com.valnorix.higo.ui.rtmp.floatingView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A floating window that follows the finger and, once let go, slides to the nearer side edge of
 * its parent. A tap (a touch that hardly moved) is reported to the MagnetViewListener.
 */
public class FloatingMagnetView extends FrameLayout {

    private MagnetViewListener mMagnetViewListener;
    /**
     * Finger position on screen and view position, both taken at ACTION_DOWN. Every move is
     * measured from these, not from the last event, so rounding does not add up.
     */
    private float mDownRawX, mDownRawY, mDownX, mDownY;
    private boolean mDragged;
    private final int mTouchSlop;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Moves within this many pixels of the down point still count as a tap.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.mMagnetViewListener = magnetViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = getX();
                mDownY = getY();
                mDragged = false;
                // Stops a running slide to the edge so it does not fight the new drag.
                animate().cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because view-local ones shift as the view itself
                // moves.
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Once past the slop, dragging stays on until the next down, even if the finger
                // comes back near the start.
                if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                    mDragged = true;
                }
                if (mDragged) {
                    setX(mDownX + dx);
                    // Only Y is clamped to the parent. X may pass the side edges until moveToEdge
                    // runs on release.
                    setY(clampY(mDownY + dy));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragged) {
                    moveToEdge();
                } else if (mMagnetViewListener != null) {
                    mMagnetViewListener.onClick(this);
                }
                break;
            // A cancelled gesture never counts as a tap.
            case MotionEvent.ACTION_CANCEL:
                if (mDragged) {
                    moveToEdge();
                }
                break;
        }
        // Consumes every event so that MOVE and UP keep coming to this view.
        return true;
    }

    private float clampY(float y) {
        View parent = (View) getParent();
        if (parent == null) {
            return y;
        }
        // If the view is taller than its parent, min gives a negative bound and max then pins Y to
        // 0.
        return Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
    }

    /**
     * Slides the view to the left or the right edge of its parent, whichever is nearer.
     */
    public void moveToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        // Compares centres. Example: parent 1080 wide, view 200 wide at x 500 has its centre at
        // 600, so it slides right to x 880.
        boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
        animate().x(left ? 0 : parent.getWidth() - getWidth()).setDuration(200).start();
    }

    /**
     * Tells the listener that the window has been taken off the screen.
     */
    public void onRemove() {
        if (mMagnetViewListener != null) {
            mMagnetViewListener.onRemove(this);
        }
    }
}
