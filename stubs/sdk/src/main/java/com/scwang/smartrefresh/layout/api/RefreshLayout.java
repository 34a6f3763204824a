// Stand-in for the SmartRefresh layout interface: what a refresh listener may call on the layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the refresh after the delay: the header is hidden. */
    RefreshLayout finishRefresh(int delayed);
}
