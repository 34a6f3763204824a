package com.valnorix.higo.ui.search.event;

/**
 * Event carrying a position; message stays null unless passed.
 */
public class ScreenMessage {
	public int position;
	public ScreenMessage message;
	public ScreenMessage(int position) {
		this.position = position;
	}
	public ScreenMessage(int position,ScreenMessage message) {
		this.position = position;
		this.message = message;
		
	}
}
