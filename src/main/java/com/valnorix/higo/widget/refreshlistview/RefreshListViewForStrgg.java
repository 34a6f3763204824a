package com.valnorix.higo.widget.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Refresh list of the street and discovery feeds, which set one header of their own above the
 * rows.
 */
public class RefreshListViewForStrgg extends RefreshListView {

    private View header;

    public RefreshListViewForStrgg(Context context) {
        super(context);
    }

    public RefreshListViewForStrgg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshListViewForStrgg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Puts the view as the feed's header, in place of one set before. */
    public void setHeader(View header) {
        // The old header is removed first, so a second call replaces it instead of stacking two
        // headers above the rows.
        if (this.header != null) {
            removeHeaderView(this.header);
        }
        this.header = header;
        // A null header only clears the one set before.
        if (header != null) {
            addHeaderView(header);
        }
    }
}
