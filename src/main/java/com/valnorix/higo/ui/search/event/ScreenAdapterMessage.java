/*
 * Event object holding a key string and a value string, optionally with a ScreenApply payload.
 */
package com.valnorix.higo.ui.search.event;

/**
 * Event carrying a key and value pair.
 */
public class ScreenAdapterMessage {
	public ScreenApply message;
	public String key;
	public String value;
	
	public ScreenAdapterMessage(ScreenApply message, String key,String value) {
		this.message = message;
		this.key = key;
		this.value = value;
	}
	/**
	 * Leaves message null, so receivers must null-check it before use.
	 */
	public ScreenAdapterMessage(String key,String value) {
		this.key = key;
		this.value = value;
	}
}
