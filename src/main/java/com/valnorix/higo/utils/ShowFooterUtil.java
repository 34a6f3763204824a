/*
 * Decides whether a paged list should offer "load more". The list-view overloads also call
 * setCanLoadMore to match that decision. The first three overloads use the same page arithmetic
 * and differ only in the list type. The plain overload does the arithmetic without any view, and
 * the last overload relies on an is-last flag instead.
 */
package com.valnorix.higo.utils;

import com.valnorix.higo.ui.home.home_choice.RefreshListViewForChoice;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.valnorix.higo.widget.refreshlistview.RefreshListViewForStrgg;

public class ShowFooterUtil {

	/**
	 * Total pages are totalCount divided by PageCount, rounded up, and more pages exist when that
	 * total exceeds page. Example: 45 items at 20 per page give 2 + 1 = 3 pages; page 2 returns
	 * true and page 3 returns false. A null list returns false and changes nothing. A PageCount of
	 * 0 with a nonzero total throws ArithmeticException.
	 */
	public static boolean showFooter(int totalCount, int PageCount, int page, RefreshListView refreshListView) {

		boolean showFooter = false;
		if (refreshListView != null) {
			if (totalCount == 0) {
				refreshListView.setCanLoadMore(false);
				showFooter = false;
			} else {
				int tempPage1 = (totalCount / PageCount);
				int tempPage2 = (totalCount % PageCount) > 0 ? 1 : 0;
				int tempPage = tempPage1 + tempPage2;
				if (tempPage > page) {
					refreshListView.setCanLoadMore(true);
					showFooter = true;
				} else {
					refreshListView.setCanLoadMore(false);
					showFooter = false;
				}
			}

		}
		return showFooter;
	}
	
	public static boolean showFooter(int totalCount, int PageCount, int page, RefreshListViewForChoice refreshListView) {

		boolean showFooter = false;
		if (refreshListView != null) {
			if (totalCount == 0) {
				refreshListView.setCanLoadMore(false);
				showFooter = false;
			} else {
				int tempPage1 = (totalCount / PageCount);
				int tempPage2 = (totalCount % PageCount) > 0 ? 1 : 0;
				int tempPage = tempPage1 + tempPage2;
				if (tempPage > page) {
					refreshListView.setCanLoadMore(true);
					showFooter = true;
				} else {
					refreshListView.setCanLoadMore(false);
					showFooter = false;
				}
			}
			
		}
		return showFooter;
	}
	
	public static boolean showFooter(int totalCount, int PageCount, int page, RefreshListViewForStrgg refreshListView) {

		boolean showFooter = false;
		if (refreshListView != null) {
			if (totalCount == 0) {
				refreshListView.setCanLoadMore(false);
				showFooter = false;
			} else {
				int tempPage1 = (totalCount / PageCount);
				int tempPage2 = (totalCount % PageCount) > 0 ? 1 : 0;
				int tempPage = tempPage1 + tempPage2;
				if (tempPage > page) {
					refreshListView.setCanLoadMore(true);
					showFooter = true;
				} else {
					refreshListView.setCanLoadMore(false);
					showFooter = false;
				}
			}
			
		}
		return showFooter;
	}
	
	/**
	 * Uses the same rounding-up rule as above, with no view involved.
	 */
	public static boolean showFooter(int totalCount, int PageCount, int page){
		
		boolean showFooter = false;
		if (totalCount == 0) {
			showFooter = false;
		} else {
			int tempPage1 = (totalCount / PageCount);
			int tempPage2 = (totalCount % PageCount) > 0 ? 1 : 0;
			int tempPage = tempPage1 + tempPage2;
			if (tempPage > page) {
				showFooter = true;
			} else {
				showFooter = false;
			}
		}
		return showFooter;
	}
	
	/**
	 * islast == 1 turns off loading more. Any other value returns true but does not call
	 * setCanLoadMore(true), so the list keeps its earlier setting.
	 */
	public static boolean showFooter(int islast, RefreshListView refreshListView) {

		boolean showFooter = false;
		if (refreshListView != null) {
			if (islast == 1) {
				refreshListView.setCanLoadMore(false);
				showFooter = false;
			} else {
				showFooter = true;
			}
			
		}
		return showFooter;
	}
}
