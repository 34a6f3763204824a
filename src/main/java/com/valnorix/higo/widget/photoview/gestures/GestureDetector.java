/*
 * Consumes MotionEvents, reports whether scaling is underway, and forwards gestures to a set
 * listener.
 */
package com.valnorix.higo.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
