/*
 * Contract for one banner entry: image URL, click action and size.
 */
package com.valnorix.higo.ui.life_show;

public abstract class AdEntity {
	public abstract String getUrl();
	public abstract void responseClick();
	public abstract int getWidth();
	public abstract int getHeigth();
}
