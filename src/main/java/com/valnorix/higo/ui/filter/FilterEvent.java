/*
 * Wraps a map of string filter keys to values so it can be passed around as a single event object.
 */
package com.valnorix.higo.ui.filter;

import java.util.Map;

public class FilterEvent {

    public Map<String, String> filters;

    public FilterEvent(Map<String, String> filters) {
        this.filters = filters;
    }
}
