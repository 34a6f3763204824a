/*
 * Image loader listener that puts the ad picture into the splash activity's event view once it
 * arrives, then plays the activity's shared fade animation on that view.
 */
package com.valnorix.higo.ui.main;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows the loaded ad picture over the splash, fading in.
 */
class AdCallback extends SimpleImageLoadingListener {
    private final ActivitySplashScreenNewTow activity;

    AdCallback(ActivitySplashScreenNewTow activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // If the splash is closing or no bitmap came back, the event view is left hidden and
        // untouched.
        if (activity.isFinishing() || loadedImage == null) {
            return;
        }
        activity.eventView.setImageBitmap(loadedImage);
        activity.eventView.setVisibility(View.VISIBLE);
        activity.eventView.startAnimation(activity.fadeSet);
    }
}
