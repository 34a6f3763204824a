/*
 * Empty type whose instances carry no data, only their class.
 */
package com.valnorix.higo.ui.mine.new_mine_page;

public class EventRefreshOrderList {
    public EventRefreshOrderList() {
    }
}
