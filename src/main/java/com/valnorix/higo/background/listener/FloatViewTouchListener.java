/*
 * Callback contract with two hooks: one for a touch on a floating view and one for horizontal
 * slipping.
 */
package com.valnorix.higo.background.listener;

public interface FloatViewTouchListener {
	
	public void onFloatViewTouch();
	public void onHorizontalSlipping();

}
