/*
 * Glide model loader that turns each GlideUrl into an MLSStreamFetcher backed by a Picasso
 * Downloader. The Factory constructor stores the downloader in a static field shared by every
 * loader, so a Factory must be created before any fetcher is built.
 */
package com.squareup.picasso.glide;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.squareup.picasso.Downloader;

import java.io.InputStream;

public class MLSUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    /**
     * Static, so constructing another Factory replaces the downloader for all existing loaders.
     */
    private static Downloader mDownLoader;

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        return new MLSStreamFetcher(mDownLoader, model);
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        public Factory(Downloader downloader){
            mDownLoader=downloader;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new MLSUrlLoader();
        }

        @Override
        public void teardown() {

        }
    }
}
