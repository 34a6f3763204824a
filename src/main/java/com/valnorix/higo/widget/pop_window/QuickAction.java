package com.valnorix.higo.widget.pop_window;

import android.content.Context;

import com.valnorix.higo.widget.popup.TipPopup;

/**
 * The tip bubble of TipPopup under the name the goods page's group row uses; orientation 1 shows
 * it under the anchor, others above.
 */
public class QuickAction extends TipPopup {

    public QuickAction(Context context, int orientation) {
        // The look is always the dark style 1; orientation only picks the side.
        super(context, 1);
        below = orientation == 1;
    }
}
