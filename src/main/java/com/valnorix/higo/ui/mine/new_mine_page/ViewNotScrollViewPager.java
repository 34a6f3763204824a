package com.valnorix.higo.ui.mine.new_mine_page;

import android.content.Context;
import android.util.AttributeSet;

import com.valnorix.higo.ui.album.AlbumManageViewPager;

/**
 * A pager that the finger doesn't page: the order list changes pages by its tabs only.
 */
public class ViewNotScrollViewPager extends AlbumManageViewPager {

    public ViewNotScrollViewPager(Context context) {
        super(context);
        // Both constructors turn off paging by finger, whether the pager is built in code or
        // inflated from XML.
        setScrollble(false);
    }

    public ViewNotScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollble(false);
    }
}
