/*
 * Page indicator that BannerAdView drives from its pager's events and page-count changes.
 */
package com.valnorix.higo.ui.life_show;

public interface AdIndicator {
	
	void setColor(int color);

	void notifyPageCountChanged(int currentItem, int count);

	void onPageScrollStateChanged(int state);

	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageSelected(int position);
}
