/*
 * Event object wrapping a string-to-string filter map, optionally with a ScreenApply payload.
 */
package com.valnorix.higo.ui.search.event;

import java.util.Map;

public class ScreenMap {
	public Map<String, String> filterMap;
	public ScreenApply message;
	/**
	 * Leaves message null.
	 */
	public ScreenMap(Map<String, String> map) {
		this.filterMap = map;
	}
	public ScreenMap(ScreenApply message, Map<String, String> map) {
		this.message = message;
		this.filterMap = map;
	}
}
