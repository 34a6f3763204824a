/*
 * Floating, draggable video window that takes the shared player registered in VideoViewManager as
 * "rtmp", moves it into its own container and exposes pause, resume and close controls. The close
 * button first removes the window through the FloatingView singleton and then takes the player out
 * of this view. close() only detaches and pauses the player; it does not create or release it.
 */
package com.valnorix.higo.ui.rtmp.floatingView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.valnorix.higo.R;
import com.shimao.mybuglylib.core.AspectHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class EnFloatingView extends FloatingMagnetView {

  /**
   * The shared player instance; this view moves it in and out of its container but does not create
   * it.
   */
  private VideoView mVideoView;
  private FrameLayout mFlPlayerContainer;

  public EnFloatingView(@NonNull Context context) {
    super(context, null);
    inflate(context, R.layout.video_floating_view, this);
    mFlPlayerContainer = (FrameLayout) findViewById(R.id.fl_player_container);
    // Fetched by key rather than constructed, so this window hosts whatever player is registered
    // under that key.
    mVideoView = VideoViewManager.instance().get("rtmp");
    // An Android view can have only one parent, and addView throws IllegalStateException if the
    // child already has one, so the player is detached first.
    removeViewFormParent(mVideoView);
    mFlPlayerContainer.addView(mVideoView);

    ImageView ivClose = (ImageView) findViewById(R.id.iv_floating_view_video_close);
    ivClose.setOnClickListener(new OnClickListener() {
      private static JoinPoint.StaticPart onClickJoinPoint = null;

      @Override
      public void onClick(View v) {
        // Hands an AspectJ join point for this click to AspectHelper before the handler body runs.
        AspectHelper.aspectOf().onClick(Factory.makeJP(onClickJoinPoint, this, this, v));
        closeAndRemove();
      }

      static {
        initJoinPoints();
      }

      // Builds the static part of the join point once, when the class loads; a class lookup
      // failure becomes NoClassDefFoundError.
      private static void initJoinPoints() {
        Factory factory;
        try {
          factory = new Factory("EnFloatingView.java", Class.forName("com.valnorix.higo.ui.rtmp.floatingView.EnFloatingView$1"));
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.rtmp.floatingView.EnFloatingView$1", "android.view.View", "v", "", "void"), 38);
      }
    });
  }

  /**
   * Order of steps: the floating window is taken off screen through the FloatingView singleton
   * first, then the player is pulled out of this view and paused.
   */
  public void closeAndRemove() {
    FloatingView.get().remove();
    close();
  }

  /**
   * Emptying the container detaches the player, which is then paused; this view itself stays in
   * place until its owner removes it.
   */
  public void close() {
    mFlPlayerContainer.removeAllViews();
    mVideoView.pause();
  }

  public void pause() {
    mVideoView.pause();
  }

  /**
   * Uses resume() on the existing player rather than starting it afresh.
   */
  public void start() {
    mVideoView.resume();
  }

  /**
   * Only a FrameLayout parent is detached; a null view, or one under any other parent type, is
   * left as is.
   */
  public static void removeViewFormParent(View v) {

    if (v != null) {
      ViewParent parent = v.getParent();
      if (parent instanceof FrameLayout) {
        ((FrameLayout) parent).removeView(v);
      }
    }
  }
}
