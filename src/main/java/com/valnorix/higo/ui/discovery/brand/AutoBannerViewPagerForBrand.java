/*
 * Auto-rotates a ViewPager through a Handler message loop. startScroll clears the queue and posts
 * START_WHAT; each START_WHAT advances one page through scroll() and posts the next one after
 * DEFAULT_ROLL_SPEED milliseconds. stopScroll clears the queue and posts STOP_WHAT. isRunning lets
 * rotation resume when the view is reattached, and detaching drops every pending message. A
 * finished drag also calls scroll().
 */
package com.valnorix.higo.ui.discovery.brand;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

@SuppressLint("HandlerLeak") 
public class AutoBannerViewPagerForBrand extends ViewPager{
	
	/**轮询开启状态*/
	private boolean isRunning = false;
	
	private MyHandler mHandler ;
	
	private final int START_WHAT = 0;
	private final int STOP_WHAT = 1;
	
	// 轮询默认速度
	private int DEFAULT_ROLL_SPEED = 1500;
	
	/**两个轮询的方式*/
	public static final int METHOD_LEFT = 0;//往左边走
	public static final int METHOD_RIGHT = 1;//往右边走
	
	private int method = 0;
	
	private boolean stopScrollWhenTouch = true;
	
	private boolean smoothScroll = true;
	
	/**
	 * Set by a move event and consumed at ACTION_UP, so a plain tap does not advance the page.
	 */
	private boolean canMove = false;

	public AutoBannerViewPagerForBrand(Context context) {
		super(context);
		init();
	}
	
	public AutoBannerViewPagerForBrand(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		mHandler = new MyHandler();
	}
	
	
	/**
	 * Handler将任务发送到消息队列中，排队执行
	 * **/
	public void startScroll(){//开启轮询时操作
		isRunning = true;
		// Clearing first keeps a single START_WHAT chain even if startScroll is called repeatedly.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendEmptyMessageDelayed(START_WHAT, DEFAULT_ROLL_SPEED);
	}
	
	public void stopScroll(){//停止轮询时操作
		isRunning = false;
		mHandler.removeCallbacksAndMessages(null);
		// Posts STOP_WHAT after clearing the queue; its handler only marks the rotation as stopped
		// and posts nothing further.
		mHandler.sendEmptyMessageDelayed(STOP_WHAT, DEFAULT_ROLL_SPEED);
	}
	/**
	 * 设置轮询的速度
	 * */
	public void setSpeed(int mills){
		// Takes effect when the next message is posted; a message already queued keeps its old
		// delay.
		DEFAULT_ROLL_SPEED = mills;
	}
	/**
	 * 设置轮询方式：METHOD_LEFT 向前翻页，其他值向后翻页
	 * */
	public void setMethod(int method){
		this.method = method;
	}
	/**
	 * 设置是否需要平滑滑动
	 * */
	public void setSmoothScroll(boolean smoothScroll){
		this.smoothScroll = smoothScroll;
	}
	/**
	 * 设置手动滑动时不自动停止轮询
	 * */
	public void setStopScrollWhenTouch(){
		this.stopScrollWhenTouch = false;
	}
	/**
	 * 该方法用来实现自动滑动功能
	 * 如果adapter里有少于2个item则不进行滚动，到达两端时循环
	 * */
	public void scroll(){
		PagerAdapter adapter = getAdapter();
		int current = getCurrentItem();
		int nextItem;
		if(adapter != null){
			int totalItem = adapter.getCount();
			if(totalItem > 1){
				if(METHOD_LEFT == method){
					nextItem = current - 1;
				}else{
					nextItem = current + 1;
				}
				// Wraps at both ends: with 3 items, moving left from 0 gives -1 and jumps to 2,
				// and moving right from 2 gives 3 and jumps to 0.
				if(nextItem < 0){
					setCurrentItem(totalItem-1, smoothScroll);
				}else if(nextItem == totalItem){
					setCurrentItem(0 , smoothScroll);
				}else{
					// Steps between neighbours use ViewPager's default scroll behaviour, not the
					// smoothScroll setting.
					setCurrentItem(nextItem);
				}
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if(MotionEvent.ACTION_MOVE == action){
			canMove = true;
		}
		if(MotionEvent.ACTION_UP == action && canMove){
			// After a drag ends, the pager moves one more page in the rotation direction.
			scroll();
			canMove = false;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(isRunning){
			// Removing first prevents a second START_WHAT chain from stacking on an existing one.
			mHandler.removeMessages(START_WHAT);
			mHandler.sendEmptyMessageDelayed(START_WHAT, DEFAULT_ROLL_SPEED);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Pending messages are dropped but isRunning is kept, so onAttachedToWindow can restart
		// rotation.
		mHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
	
	/**
	 * Handler负责轮询的逻辑调度
	 * */
	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case START_WHAT:
				scroll();
				isRunning = true;
				// Each START_WHAT posts the next one, so the loop continues until the queue is
				// cleared.
				mHandler.sendEmptyMessageDelayed(START_WHAT, DEFAULT_ROLL_SPEED);
				break;

			case STOP_WHAT:
				isRunning = false;
				break;
			}
		}
	}
}
