package com.valnorix.higo.widget.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The feed refresh list for lists laid out with margins around them; it refreshes and loads as
 * its parent does.
 */
public class RefreshListViewForStrggForMargin extends RefreshListViewForStrgg {

    /**
     * Adds nothing to its parent. All three constructors only pass through, so layouts can inflate
     * it under this name.
     */
    public RefreshListViewForStrggForMargin(Context context) {
        super(context);
    }

    public RefreshListViewForStrggForMargin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshListViewForStrggForMargin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
