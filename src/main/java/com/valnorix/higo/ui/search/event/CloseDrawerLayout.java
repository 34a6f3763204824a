/*
 * Event object holding a close flag and, optionally, a nested CloseDrawerLayout.
 */
package com.valnorix.higo.ui.search.event;

public class CloseDrawerLayout {
	public boolean isClose;
	public CloseDrawerLayout message;
	
	/**
	 * Leaves message null.
	 */
	public CloseDrawerLayout(boolean isClose) {
		this.isClose = isClose;
	}
	public CloseDrawerLayout(boolean isClose, CloseDrawerLayout message) {
		this.isClose = isClose;
		this.message = message;
	}
}
