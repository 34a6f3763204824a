/*
 * Auto-rotating image banner built on CustomViewPager with an AdIndicator. setAdList wraps the ads
 * in an adapter that repeats them over 200 virtual pages when there is more than one, so paging
 * wraps around, while setMineAdapter accepts any external adapter. Flipping is a Handler loop:
 * startFlipping posts a delayed MSG_FLIP, and handling it advances one page and posts the next, as
 * long as can_flip is set, the view is visible and there are at least two pages. Dragging pauses
 * the loop and any other scroll state resumes it; clicks map the current virtual page back to an
 * ad.
 */
package com.valnorix.higo.ui.life_show;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnorix.higo.R;
import com.squareup.picasso.ImageWrapper;

import java.util.List;

public class BannerAdView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
	
	public interface OnItemClickListener{
		void onItemClick(int pos);
	}
	
	private static final int DEFAULT_INTERVAL = 5000;
	private static final int MSG_FLIP = 0;
	private static final float DEFAULT_PAPER_RATIO = 0.4f;
	
	private CustomViewPager mPager;
	private  AdIndicator mIndicator;
	private   List<AdEntity> mAdList;
	/**
	 * Delay between automatic page changes, 5000 ms unless setFlipInterval changes it.
	 */
	private int mFlipInterval = DEFAULT_INTERVAL;
	private  ViewPager.OnPageChangeListener mOnPageChangeListener;
    private Handler mHandler;
    /**
     * Height-to-width ratio used both for measuring this view and for sizing each page image.
     */
    private float paper_ratio = DEFAULT_PAPER_RATIO;
	/**
	 * Gate for all automatic flipping; false by default, so setCan_flip(true) must be called or
	 * startFlipping does nothing.
	 */
	private boolean can_flip = false;
    /**
     * Set by startFlipping and cleared by stopFlipping; the handler checks it before advancing,
     * and onPageScrollStateChanged uses it to avoid restarting a loop that is already running.
     */
    private boolean mRunning = false;
	private PagerAdapter adapter;
	
	private OnItemClickListener mOnItemClickListener;
	
	public BannerAdView(Context context) {
		super(context);
		init();
    }
	
	public BannerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public BannerAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void initHandler(){
		mHandler = new Handler(){
            @SuppressWarnings("unused")
			@Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch(what) {
                case MSG_FLIP:
                	// Advancing and then calling startFlipping reposts the next message, which
                	// keeps the loop going every mFlipInterval.
                	if(mRunning) {
                		showNext();
                        startFlipping();
                	}

                    break;
                }
            }
        };	
	}
	
	public void setColor(int color){
		mIndicator.setColor(color);
	}
	
	public boolean isCan_flip() {
		return can_flip;
	}

	public void setCan_flip(boolean can_flip) {
		this.can_flip = can_flip;
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.banner_layout, this, true);
		mPager = (CustomViewPager)findViewById(R.id.pager);
		mPager.setOffscreenPageLimit(1);
		mIndicator = (AdIndicator)findViewById(R.id.indicator);
		mPager.setOnPageChangeListener(this);
		initHandler();
    }
	
	public void setVerticalInterferenceView(ViewParent p){
		mPager.setVerticalInterferenceView(p);
	}
	
	public void setMineAdapter(PagerAdapter adapter){
		mPager.setAdapter(adapter);
		// A null or empty adapter hides the whole banner and stops the loop; otherwise the pager
		// restarts at page 0.
		int length = adapter == null ? 0 : adapter.getCount();
		if(length > 0){
        	setVisibility(View.VISIBLE);
        	notifyMineIndicator();
        	startFlipping();
        }else{
            stopFlipping();
            setVisibility(View.GONE);
        }
	}
	
	public void notifyMineIndicator(){
		mPager.setCurrentItem(0);
    	mIndicator.notifyPageCountChanged(mPager.getCurrentItem(),  mPager.getAdapter() != null ? mPager.getAdapter().getCount() : 0);
	}

	public void setAdList(List<AdEntity> list){
		mAdList = list;
		int length = mAdList == null ? 0 : mAdList.size();
		mPager.setAdapter(new BillboardPagerAdapter());
        if(length > 0){
        	setVisibility(View.VISIBLE);
        	// Starts near the middle of the virtual range at a multiple of length, so the first ad
        	// is shown and the user can also swipe backwards; e.g. length 3 gives 100 + 3 - 1 =
        	// 102, and 102 % 3 = 0.
        	mPager.setCurrentItem(100 + length - 100 % length);
        	mIndicator.notifyPageCountChanged(mPager.getCurrentItem(), length);
            startFlipping();
            // A single ad needs no indicator, and startFlipping will not run because the adapter
            // count is then 1.
            if(length == 1){
            	((View)mIndicator).setVisibility(View.GONE);
            }else{
            	((View)mIndicator).setVisibility(View.VISIBLE);
            }
        }else{
            stopFlipping();
            setVisibility(View.GONE);
        }
	}
	
	public void showNext() {
        if(hasAdapter() && mPager.getAdapter().getCount() > 0){
        	// Wraps past the last page to 0, e.g. current 199 of 200 goes to 0.
        	int item = (mPager.getCurrentItem() + 1) % mPager.getAdapter().getCount();
        	mPager.setCurrentItem(item);
        }
    }

    public void showPrevious() {
    	if(hasAdapter() && mPager.getAdapter().getCount() > 0){
    		// Adding count before the modulo keeps the index non-negative, e.g. current 0 of 200
    		// goes to 199.
    		int item = ((mPager.getCurrentItem() - 1 + mPager.getAdapter().getCount()) % mPager.getAdapter().getCount());
    		mPager.setCurrentItem(item);
    	}
    }
    
    private boolean hasAdapter(){
    	return mPager.getAdapter() != null;
    }
    
    public int getCurrentItem(){
    	return mPager.getCurrentItem();
    }
    
    public int getCurrentRelativeItem(){
    	// Maps the virtual page to an ad index, e.g. page 102 with 3 ads is ad 0; returns 0 when
    	// there are no ads.
    	return mPager != null && mAdList != null && !mAdList.isEmpty() ? mPager.getCurrentItem() % mAdList.size() : 0;
    }
    
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener){
    	mOnPageChangeListener = listener;
    }
    
    public void setFlipInterval(int milliseconds) {
        mFlipInterval = milliseconds;
    }

    public void startFlipping() {
    	if(can_flip){
	        // Removing any pending MSG_FLIP before posting leaves at most one delayed message
	        // queued, so repeated calls do not speed up the rotation.
	        mRunning = getVisibility() == View.VISIBLE &&
                mPager != null && mPager.getAdapter() != null && mPager.getAdapter().getCount() > 1;
	        if(mHandler != null){
	        	mHandler.removeMessages(MSG_FLIP);
		        if (mRunning) {
		            mHandler.sendEmptyMessageDelayed(MSG_FLIP, mFlipInterval);
		        }
	        }
    	}
    }
    
    /**
     * Same test startFlipping uses, but without the can_flip gate and without touching the loop.
     */
    public boolean canRunning(){
    	return getVisibility() == View.VISIBLE && mPager != null &&
                mPager.getAdapter() != null && mPager.getAdapter().getCount() > 1;
    }

    public void stopFlipping() {
        mRunning = false;
        if(mHandler != null){
        	mHandler.removeMessages(MSG_FLIP);
        }
    }

    public void onResume() {
    	System.out.println("resume.");
        startFlipping();
    }

    public void onPause() {
    	System.out.println("pause");
        stopFlipping();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
    	int width = MeasureSpec.getSize(widthMeasureSpec);
    	// Forces the height to width times paper_ratio, e.g. a width of 1080 px with the default
    	// 0.4 gives 432 px.
    	super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(width * paper_ratio), MeasureSpec.EXACTLY));
    }
    
    public void setPaperRatio(float ratio){
    	paper_ratio = ratio;
    	requestLayout();
    }
	
	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}
	
	@Override
	public void onClick(View v) {
		// Uses mAdList, which only setAdList assigns, to turn the virtual page into an ad index
		// before firing the ad's click and the listener.
		int index = mPager.getCurrentItem() % mAdList.size();
		AdEntity adEntity = mAdList.get(index);
		adEntity.responseClick();
		if(mOnItemClickListener != null){
			mOnItemClickListener.onItemClick(index);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mIndicator.onPageScrollStateChanged(state);
		if(mOnPageChangeListener != null){
			mOnPageChangeListener.onPageScrollStateChanged(state);
		}
		// Dragging stops the loop so the page does not change under the finger; any other state
		// restarts it if it is not already running.
		switch (state) {
        //手势拖动中  
        case ViewPager.SCROLL_STATE_DRAGGING:  
        	stopFlipping();
            break;  
        //空闲或界面切换中  
        default:  
        	if(!mRunning){
        		startFlipping();
        	}
            break;  
        }
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
		if(mOnPageChangeListener != null){
			mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}		
	}

	@Override
	public void onPageSelected(int position) {
		mIndicator.onPageSelected(position);
		if(mOnPageChangeListener != null){
			mOnPageChangeListener.onPageSelected(position);
		}		
	}
	
	private class BillboardPagerAdapter extends PagerAdapter{
		
		static final int MAX_COUNT = 200;

		@Override
		public int getCount() {
			// More than one ad yields 200 virtual pages for wraparound; zero or one yields the
			// real count, so a single ad does not scroll.
			return mAdList == null ? 0 : (mAdList.size() > 1 ? MAX_COUNT : mAdList.size());
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
        @Override  
        public Object instantiateItem(ViewGroup container, int position) {  
            // Virtual position modulo the ad count picks the ad, so pages 2, 5 and 8 with three
            // ads all show the third ad.
            int itemCount = position % mAdList.size();
            AdEntity e = mAdList.get(itemCount);
            
            ImageView img = new ImageView(getContext());
            // Sized from the container width with the same ratio as onMeasure, so the image fills
            // the banner height.
            img.setLayoutParams(new RelativeLayout.LayoutParams(container.getWidth(), 
            						(int)(container.getWidth() * paper_ratio)));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if(!TextUtils.isEmpty(e.getUrl())){
                ImageWrapper.with(getContext())
                            .load(e.getUrl())
                            .into(img);
            }
            // All page images share this view's click handler, which resolves the ad from the
            // current page rather than from the image.
            img.setOnClickListener(BannerAdView.this);
            container.addView(img);  
            return img;    
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) { 
        	// The page object is the ImageView itself, as isViewFromObject expects, so it can be
        	// removed directly.
        	container.removeView((View) object);  
        }  
	}
}
