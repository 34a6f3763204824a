package com.valnorix.higo.utils.zxing.client.android.encode;

interface Formatter {
  /**
   * Returns the text to display for the given input; the meaning of the int argument is left to
   * each implementation.
   */
  CharSequence format(CharSequence value, int index);
}
