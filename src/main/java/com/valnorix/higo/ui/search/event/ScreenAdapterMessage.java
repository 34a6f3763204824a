package com.valnorix.higo.ui.search.event;

/**
 * Event carrying a key and value pair; i1 holds the key and i2 the value.
 */
public class ScreenAdapterMessage {
	public ScreenApply message;
	public String i1;
	public String i2;
	
	public ScreenAdapterMessage(ScreenApply message, String key,String value) {
		this.message = message;
		this.i1 = key;
		this.i2 = value;
	}
	/**
	 * Leaves message null, so receivers must check it before use.
	 */
	public ScreenAdapterMessage(String key,String value) {
		this.i1 = key;
		this.i2 = value;
	}
}
