/*
 * Plays one video in place of a still cover and keeps three outside views in step with playback.
 * init stores the cover, progress bar and play button and wires the player callbacks. start shows
 * the progress bar, and the prepared callback hides it together with the cover. Completion and
 * error both lead to stopShowing, which brings the cover and button back and hides the video view
 * itself.
 */
package com.valnorix.higo.ui.mine.timeline;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

/**
 * The video of a footprint or show, played in place of its cover once tapped: the progress bar
 * shows until it plays, and at the end the cover and play button come back.
 */
public class TimeLineVideoView extends VideoView {
    private View cover;
    private View progressBar;
    private View playButton;

    public TimeLineVideoView(Context context) {
        super(context);
    }

    public TimeLineVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call this before start; until then the three views are null, and show silently skips them.
     */
    public void init(ImageView cover, ProgressBar progressBar, ImageView playButton, String url) {
        this.cover = cover;
        this.progressBar = progressBar;
        this.playButton = playButton;
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                show(TimeLineVideoView.this.progressBar, false);
                show(TimeLineVideoView.this.cover, false);
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopShowing();
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopShowing();
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and does not call the completion listener too.
                return true;
            }
        });
        // Uri.parse rejects null, so a missing url is parsed as an empty string and fails later
        // through the error listener.
        setVideoURI(Uri.parse(url == null ? "" : url));
    }

    @Override
    public void start() {
        show(progressBar, true);
        show(playButton, false);
        super.start();
    }

    private void stopShowing() {
        show(progressBar, false);
        show(cover, true);
        show(playButton, true);
        // The view hides itself, so the caller must make it visible again before a replay.
        setVisibility(GONE);
    }

    /**
     * The null check lets init receive null views and lets start run before init without a crash.
     */
    private static void show(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
