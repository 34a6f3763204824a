// Stand-in for the SmartRefresh layout interface: what a header creator and a refresh listener may call on the layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Colours, by resource id, for the header: the first is its background. */
    RefreshLayout setPrimaryColorsId(int... primaryColorIds);

    /** Ends the refresh after the delay: the header is hidden. */
    RefreshLayout finishRefresh(int delayed);
}
