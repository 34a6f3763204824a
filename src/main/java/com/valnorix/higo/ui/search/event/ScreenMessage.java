package com.valnorix.higo.ui.search.event;

/**
 * Event carrying a position in i; message stays null unless passed.
 */
public class ScreenMessage {
	public int i;
	public ScreenMessage message;
	public ScreenMessage(int position) {
		this.i = position;
	}
	public ScreenMessage(int position,ScreenMessage message) {
		this.i = position;
		this.message = message;
		
	}
}
