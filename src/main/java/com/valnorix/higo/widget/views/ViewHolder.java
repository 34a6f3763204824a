/*
 * Groups a text view and an image view as package-private fields.
 */
package com.valnorix.higo.widget.views;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    TextView textView;
    ImageView imageView;
}
