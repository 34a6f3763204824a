package com.valnorix.higo.widget.refreshlistview;

/**
 * A screen that loads its next page at the end of its list.
 */
public interface LoadMoreListener {
    /**
     * Called when the list has reached its end and the next page should be fetched.
     */
    void loadMore();
}
