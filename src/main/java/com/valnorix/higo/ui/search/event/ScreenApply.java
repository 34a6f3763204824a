/*
 * Event object holding one or two string lists and an optional nested ScreenApply; each
 * constructor sets a different subset of fields.
 */
package com.valnorix.higo.ui.search.event;

import java.util.List;

public class ScreenApply {
	public List<String> list;
	public List<String> screenlist;
	public ScreenApply message;
	/**
	 * Only list is set; screenlist and message stay null.
	 */
	public ScreenApply(List<String> list) {
		this.list = list;
	}
	public ScreenApply(ScreenApply message, List<String> list) {
		this.message = message;
		this.list = list;
	}
	public ScreenApply(List<String> list,List<String> screenlist) {
		this.list = list;
		this.screenlist = screenlist;
	}
}
