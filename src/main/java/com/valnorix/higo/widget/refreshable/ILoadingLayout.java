/*
 * Setters a pull-to-refresh loading view implements so its owner can set the label for each pull
 * stage, the loading drawable and the typeface.
 */
package com.valnorix.higo.widget.refreshable;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 下拉刷新使用的Loading View需要实现的接口
 */
public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);

	void setLoadingDrawable(Drawable drawable);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setTextTypeface(Typeface tf);

}
