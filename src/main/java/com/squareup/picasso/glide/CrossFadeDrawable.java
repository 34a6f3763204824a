/*
 * Fades a new bitmap into an ImageView by building a two-layer cross-fading TransitionDrawable
 * from what the view showed and the bitmap, then starting it at once.
 */
package com.squareup.picasso.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

/**
 * Shows a freshly downloaded bitmap in an ImageView by fading it in over what the view showed.
 */
public class CrossFadeDrawable {
    /**
     * Length of the fade in milliseconds.
     */
    private static final int FADE_DURATION = 200;

    public static void setBitmap(ImageView target, Context context, Bitmap bitmap) {
        Drawable previous = target.getDrawable();
        // A null drawable, or one left by an earlier fade, is swapped for transparent, so layers
        // never nest and the fade starts from empty.
        if (previous == null || previous instanceof TransitionDrawable) {
            previous = new ColorDrawable(Color.TRANSPARENT);
        }
        TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{
                previous, new BitmapDrawable(context.getResources(), bitmap)});
        drawable.setCrossFadeEnabled(true);
        target.setImageDrawable(drawable);
        drawable.startTransition(FADE_DURATION);
    }
}
