/*
 * ViewPager whose swiping can be turned off with setScrollble; while it is off, the pager neither
 * intercepts touches meant for its pages nor pages on its own touch events.
 */
package com.valnorix.higo.ui.album;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可取消滑动的ViewPager
 * 
 */
public class AlbumManageViewPager extends ViewPager{

	/**
	 * Defaults to true, so the pager behaves as a plain ViewPager until setScrollble(false) is
	 * called.
	 */
	private boolean scrollble = true;

	public AlbumManageViewPager(Context context) {
		super(context);
	}

	public AlbumManageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev){
		if(!scrollble){
			// Claiming ACTION_DOWN sends the rest of the gesture to this method, where false is
			// returned, so no page change happens.
			if(ev.getAction() == MotionEvent.ACTION_DOWN)
				return true;
			return false;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 是否可以滑动
	 */
	public boolean isScrollble() {
		return scrollble;
	}

	/**
	 * 设置那是否可以滑动
	 */
	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		if (!scrollble) {
			// Returning false leaves the gesture to the current page's children.
			return false;
		}
		return super.onInterceptTouchEvent(arg0);
	}
}
