/*
 * A ViewPager that never intercepts in onInterceptTouchEvent and instead drives its own paging
 * from dispatchTouchEvent, so children see events first and the pager still scrolls.
 * onPageScrolled records the page offset. While it is non-zero, events go both to children and to
 * the pager's onTouchEvent. When it returns to zero, children get a synthetic cancel and down to
 * restart their gesture. Reflection on ViewPager's private mLastMotionX and mInitialMotionX lets
 * initMotion rebase the drag origin after a child stops disallowing interception.
 */
package com.valnorix.higo.utils.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

public class CommodityImageViewPager extends ViewPager {

	public CommodityImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			// If these fields are not found, the exception is printed and the fields stay null;
			// initMotion's set calls then throw and are caught there.
			mLastMotionX = ViewPager.class.getDeclaredField("mLastMotionX");
			mInitialMotionX = ViewPager.class.getDeclaredField("mInitialMotionX");
			mLastMotionX.setAccessible(true);
			mInitialMotionX.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True while a child disallows interception or after setIntercept(true); cleared on up or
	 * cancel.
	 */
	private boolean intercept = false;
	private boolean initMotionFlag = false;
	private boolean turnFlag = false;
	private float lastX;
	private int lastPosition;
	private float offset = 0;
	private Field mLastMotionX;
	private Field mInitialMotionX;

	@Override
	protected void onPageScrolled(int position, float off, int offsetPixels) {
		offset = off;
		super.onPageScrolled(position, off, offsetPixels);
		// A change of page index resets offset, so the new page counts as at rest until the next
		// scroll callback.
		if(position != lastPosition){
			offset = 0;
		}
		lastPosition = position;
	}
	
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// Raised only on the change from disallowed to allowed, marking that the drag origin must
		// be rebased.
		initMotionFlag = (intercept && !disallowIntercept);
		intercept = disallowIntercept;
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	private void initMotion(MotionEvent ev){
		// Rebases only when the pager is at rest; otherwise the flag stays set and is retried on
		// the next dispatched event.
		if(offset == 0){
			try {
				mLastMotionX.set(this, Float.valueOf(ev.getX()));
				mInitialMotionX.set(this, Float.valueOf(ev.getX()));
				initMotionFlag = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean res = false;
		try {
			//用于横向滑动时自动上抬和重新触发的ACTION_DOWN事件
			if (offset != 0) {
				// Mid-scroll, children still receive the event, but the pager's own onTouchEvent
				// gives the return value.
				turnFlag = true;
				super.dispatchTouchEvent(ev);
				res = onTouchEvent(ev);
			} else {
				if (turnFlag) {
					turnFlag = false;
					// Times are shifted by 99999 ms, giving the synthetic pair its own down time;
					// cancel ends the children's old gesture and down starts a new one at the
					// current point.
					MotionEvent tempEv = MotionEvent.obtain(ev.getDownTime() + 99999, ev.getEventTime() + 99999, MotionEvent.ACTION_CANCEL, ev.getX(), ev.getY(), 0);
					super.dispatchTouchEvent(tempEv);
					tempEv.recycle();
					tempEv = MotionEvent.obtain(ev.getDownTime() + 99999, ev.getEventTime() + 99999, MotionEvent.ACTION_DOWN, ev.getX(), ev.getY(), 0);
					super.dispatchTouchEvent(tempEv);
					tempEv.recycle();
				}
				
				res = super.dispatchTouchEvent(ev);
				if(initMotionFlag){
					initMotion(ev);
				}
				
				//处理ACTION_DOWN没有触发onTouchEvent的问题
				if (!intercept || ev.getAction() == MotionEvent.ACTION_DOWN) {
					onTouchEvent(ev);
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepts; paging runs from dispatchTouchEvent instead.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean res = false;
		try {
			if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
				intercept = false;
				turnFlag = false;
				initMotionFlag = false;
				lastX = 0;
			} else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				lastX = ev.getX();
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				int index = getCurrentItem();
				// Applies only between interior pages while scrolling; temp is the scroll position
				// where the current page is aligned. If this move would carry scrollX past temp, x
				// is shifted by the overshoot so the drag stops there. E.g. temp 1080, scrollX
				// 1070 and a move of -20 would reach 1090, so x shifts by 1070 - 1080 + 20 = +10
				// and the move becomes -10.
				if (offset != 0 && index > 0 && index < getAdapter().getCount()) {
					int temp = index * getWidth();
					if(getScrollX() < temp){
						float moveOffSet = ev.getX() - lastX;
						if(getScrollX() - moveOffSet > temp){
							ev.setLocation(ev.getX() + getScrollX() - temp - moveOffSet, ev.getY());
						}
					}else if(getScrollX() > temp){
						float moveOffSet = ev.getX() - lastX;
						if(getScrollX() < temp + moveOffSet){
							ev.setLocation(ev.getX() + getScrollX() - temp - moveOffSet, ev.getY());
						}
					}
				}
				// Stores the x after any adjustment above, so the next move is measured from the
				// clamped point.
				lastX = ev.getX();
			} 
			res = super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Sets the flag directly without passing the request to the parent.
	 */
	public void setIntercept(boolean intercept)
	{
		this.intercept = intercept;
	}
}
