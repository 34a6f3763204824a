/*
 * Glide module whose only setting moves Glide's stored view request to the R.id.glideTag tag key,
 * which leaves a view's plain setTag slot free for app code.
 */
package com.squareup.picasso.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.valnorix.higo.R;

public class MyGlideMoudle implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ViewTarget.setTagId(R.id.glideTag);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
