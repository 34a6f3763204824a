package com.valnorix.higo.ui.cart.shopcart.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * The "pop" animation of like and collect icons: the view grows and shrinks back, and the
 * listener is told at the end so the caller can swap the icon and refresh its count.
 */
public class AnimationUtil {

    public static abstract class SimpleAnimationListener {
        public abstract void notifyDataSetChanged();
    }

    public static void startAnimation(View view, final SimpleAnimationListener listener) {
        // True makes the two scales share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        // Pivots at half the view's own width and height, so the icon grows about its centre.
        ScaleAnimation grow = new ScaleAnimation(1f, 1.4f, 1f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        grow.setDuration(150);
        ScaleAnimation shrink = new ScaleAnimation(1f, 1f / 1.4f, 1f, 1f / 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The offset equals grow's duration, so shrink starts as grow ends and the pop lasts 300
        // ms, the same as the listener's delay below; change them together.
        shrink.setStartOffset(150);
        shrink.setDuration(150);
        set.addAnimation(grow);
        set.addAnimation(shrink);
        view.startAnimation(set);
        // The listener runs when the animation's time is up, whether or not the view was drawn.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null listener gets the animation only.
                if (listener != null) {
                    listener.notifyDataSetChanged();
                }
            }
        }, 300);
    }
}
