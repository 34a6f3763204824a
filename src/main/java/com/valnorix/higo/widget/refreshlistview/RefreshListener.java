package com.valnorix.higo.widget.refreshlistview;

/**
 * A screen that loads its first page again when it is pulled down.
 */
public interface RefreshListener {
    /**
     * Called on each pull-down to reload from the first page.
     */
    void loadData();
}
