/*
 * Contract for the floating window: set a listener and layout params, add or remove it, attach or
 * detach it per activity or container, returning FloatingView for chaining.
 */
package com.valnorix.higo.ui.rtmp.floatingView;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public interface IFloatingView {
  FloatingView listener(MagnetViewListener listener);

  EnFloatingView getView();

  FloatingView add();

  FloatingView attach(Activity activity);

  FloatingView attach(FrameLayout container);

  FloatingView detach(Activity activity);

  FloatingView detach(FrameLayout container);

  FloatingView remove();

  FloatingView layoutParams(ViewGroup.LayoutParams params);
}
