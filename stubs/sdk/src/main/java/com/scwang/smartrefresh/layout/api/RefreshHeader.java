// Stand-in for the SmartRefresh header interface: the view shown above the content while a refresh runs.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    /** The header's view; the layout shows it while refreshing and hides it (GONE) otherwise. */
    View getView();
}
