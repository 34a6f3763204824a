/*
 * Glide data fetcher that gets image bytes through a Picasso Downloader. loadData turns the
 * GlideUrl into an Android Uri, asks the downloader for a response and returns its input stream.
 * The stream is kept in a field so cleanup can close it, and getId returns the URL's cache key.
 */
package com.squareup.picasso.glide;

import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.squareup.picasso.Downloader;

import java.io.IOException;
import java.io.InputStream;

public class MLSStreamFetcher implements DataFetcher<InputStream> {
    private InputStream stream;
    private Downloader mDownloader;
    private final GlideUrl url;

    public MLSStreamFetcher(Downloader mDownloader, GlideUrl url) {
        this.mDownloader = mDownloader;
        this.url = url;
    }

    public InputStream loadData(Priority priority) throws Exception {
        String stringUrl = url.toStringUrl();
        stream = mDownloader.load(Uri.parse(stringUrl), 1).getInputStream();
        return stream;
    }

    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {

            }
        }
    }

    public String getId() {
        return url.getCacheKey();
    }

    public void cancel() {

    }
}
