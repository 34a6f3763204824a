/*
 * Sets a view's height so that, at its laid-out width, it keeps a given width-to-height ratio.
 */
package com.valnorix.higo.utils;

import android.view.View;
import android.view.ViewGroup;

public class HViewUtils {



    public static void resetViewSize(final View targetView, final int targetWidth, final int targetHeight) {
        if (targetView != null) {
            // Posted so the work runs after layout, when getWidth reports the real width.
            targetView.post(new Runnable() {
                @Override
                public void run() {
                    // Float division keeps the fraction. For example, width 1080 with target 750
                    // by 500 gives 1080 × 0.6667 = 720.
                    int resetHeight = (int)(targetView.getWidth() * ((float)targetHeight / (float)targetWidth));
                    ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                    layoutParams.height = resetHeight;
                    targetView.setLayoutParams(layoutParams);
                }
            });
        }
    }



}
