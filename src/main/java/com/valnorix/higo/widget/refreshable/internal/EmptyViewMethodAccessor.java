package com.valnorix.higo.widget.refreshable.internal;

import android.view.View;

/**
 * Interface providing empty view support.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * @param newEmptyView
	 *            - New Empty View to add
	 */
	void setEmptyView(View newEmptyView);

	/**
	 * @param emptyView
	 *            to set
	 */
	void setEmptyViewInternal(View emptyView);

}
