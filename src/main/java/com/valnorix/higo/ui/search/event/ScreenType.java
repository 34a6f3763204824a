package com.valnorix.higo.ui.search.event;

import com.valnorix.higo.ui.filter.model.FilterItem;

import java.util.List;

/**
 * Event whose constructors each fill a different subset of fields; unset references stay null and
 * unset ints stay 0.
 */
public class ScreenType {
	public int type;
	public List<FilterItem> mGroupFilters;
	public int position;
	public List<String> list;
	public int index;
	public ScreenType message;
	public ScreenType(int type) {
		this.type = type;
	}
	/**
	 * The index argument is stored in index, separate from position.
	 */
	public ScreenType(int type, List<FilterItem> mGroupFilters,int position,List<String> list,int index) {
		this.type = type;
		this.mGroupFilters = mGroupFilters;
		this.position = position;
		this.list = list;
		this.index = index;
	}
	/**
	 * Leaves position, list and index unset, so they read as 0 or null.
	 */
	public ScreenType(int type, ScreenType message,List<FilterItem> mGroupFilters) {
		this.type = type;
		this.message = message;
		this.mGroupFilters =mGroupFilters;
	}
}
