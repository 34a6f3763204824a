/*
 * Callbacks a magnet view fires when it is removed or clicked.
 */
package com.valnorix.higo.ui.rtmp.floatingView;

public interface MagnetViewListener {
  void onRemove(FloatingMagnetView magnetView);

  void onClick(FloatingMagnetView magnetView);
}
