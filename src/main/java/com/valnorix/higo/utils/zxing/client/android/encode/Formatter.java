package com.valnorix.higo.utils.zxing.client.android.encode;

abstract interface Formatter {
  /**
   * Returns the text to display for the given input; the meaning of the int argument is left to
   * each implementation.
   */
  public abstract CharSequence format(CharSequence paramCharSequence, int paramInt);
}
