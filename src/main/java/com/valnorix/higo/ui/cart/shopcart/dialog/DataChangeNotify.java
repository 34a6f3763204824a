/*
 * Declares a single no-argument callback, onDataChanged, for implementers to handle.
 */
package com.valnorix.higo.ui.cart.shopcart.dialog;

public interface DataChangeNotify {
	public void onDataChanged();
}
