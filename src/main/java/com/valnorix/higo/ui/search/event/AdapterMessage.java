/*
 * Event object carrying an int position and, optionally, a ScreenApply payload.
 */
package com.valnorix.higo.ui.search.event;

public class AdapterMessage {
	public ScreenApply message;
	public int position;
	
	public AdapterMessage(ScreenApply message, int position) {
		this.message = message;
		this.position = position;
	}
	/**
	 * Leaves message null.
	 */
	public AdapterMessage(int position){
		this.position = position;
	}

}
