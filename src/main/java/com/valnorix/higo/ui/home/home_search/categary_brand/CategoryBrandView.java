/*
 * Builds a two-tab panel for the home search screen, with a category list and a brand list held in
 * a ViewPager and a cursor image under the tabs that slides to the selected tab. Tab clicks call
 * setCurrentItem, and every page change, by click or swipe, reaches MyOnPageChangeListener. That
 * listener updates the tab selection, records currentPage and animates the cursor between two
 * precomputed offsets. The constructors run initCursor before any page can change, because the
 * widths and offsets it computes are what those animations use.
 */
package com.valnorix.higo.ui.home.home_search.categary_brand;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.navigation.BrandNavigator;
import com.valnorix.higo.ui.buyerCircle.search.BrandListView;
import com.valnorix.higo.ui.search.ActivitySearchResultBrandNew;
import com.valnorix.higo.ui.home.home_search.CategoryListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-搜索
 */
public class CategoryBrandView extends FrameLayout implements View.OnClickListener,BrandListView.OnBrandSelectListener{

	/**
	 * Filled by casting the constructor's context in initView, so this view must be created from
	 * an Activity or the cast throws ClassCastException.
	 */
	private Activity activity;
	private TextView categoryTab;
	private TextView brandTab;
	private ImageView cursorView;
	private ViewPager viewPager;
	private CategoryListView categoryListView;
	private BrandListView brandListView;
	/**
	 * Always two pages in this order: index 0 is the category list and index 1 is the brand list.
	 * onPageSelected and onClick both depend on that order.
	 */
	private List<View> pageViews=new ArrayList<>();
	private CategoryPagerAdapter pagerAdapter;

	/**
	 * Cursor x positions in pixels, measured from the cursor's own layout position: cursorOffset
	 * sits under the category tab and brandOffset under the brand tab.
	 */
	private int cursorOffset=0;
	private int brandOffset=0;
	private float tabWidth=0;
	private float halfTabWidth=0;
	/**
	 * Page selected last, read by onPageSelected to choose the animation direction.
	 */
	private int currentPage=0;


	public CategoryBrandView(Context context) {
		super(context);
		initView(context);
	}

	public CategoryBrandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CategoryBrandView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Inflates the layout into this frame and wires tab clicks and the page listener, then sizes
	 * the cursor and builds the pages. The category tab starts selected to match the pager's first
	 * page.
	 */
	private void initView(Context context) {
		this.activity=(Activity)context;
		LayoutInflater.from(context).inflate(R.layout.category_brand_view, this, true);
		categoryTab=(TextView)findViewById(R.id.category);
		brandTab=(TextView) findViewById(R.id.brand);
		categoryTab.setOnClickListener(this);
		brandTab.setOnClickListener(this);
		cursorView=(ImageView)findViewById(R.id.cursor);
		categoryTab.setSelected(true);
		viewPager=(ViewPager)findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		this.initCursor();
		this.initPages();

	}
	
	/**
	 * Derives tab geometry from the screen width. For example, a width of 1080, a side padding
	 * dimen of 30 (so padding is 60) and a center gap of 40 give tabWidth (1080-60-40)/2 = 490,
	 * cursorOffset 30 and brandOffset 30+490+40 = 560. The division is done on ints, so an odd
	 * remainder is dropped before the float is stored.
	 */
	private void initCursor(){
		DisplayMetrics dm=new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int padding=getResources().getDimensionPixelSize(R.dimen.home_search_textView_ll_padding_left_right)*2;

		tabWidth=(dm.widthPixels-padding-getResources().getDimensionPixelSize(R.dimen.home_search_textView_ll_center_view_width))/2;
		halfTabWidth=(dm.widthPixels-padding-getResources().getDimensionPixelSize(R.dimen.home_search_textView_ll_center_view_width))/2;
		// 计算当前cursor初始的偏移量
		cursorOffset=padding/2;
		// 计算tab之间的偏移量
		brandOffset=cursorOffset+((int)tabWidth)+getResources().getDimensionPixelSize(R.dimen.home_search_textView_ll_center_view_width);
		// Makes the cursor exactly one tab wide.
		ViewGroup.LayoutParams lp=cursorView.getLayoutParams();
		lp.width=(int)tabWidth;
		cursorView.setLayoutParams(lp);
		// A 10 ms translate with fillAfter parks the cursor at cursorOffset. View animations do
		// not move the layout, so later animations still start from the layout origin and must use
		// absolute offsets.
		TranslateAnimation ta=new TranslateAnimation(0, cursorOffset, 0, 0);
		ta.setDuration(10);
		ta.setFillAfter(true);
		cursorView.startAnimation(ta);
	}
	
	/**
	 * Creates both lists with the Activity, routes brand picks back to onBrandSelected and hands
	 * both views to the adapter. setForWhat(1) is passed to BrandListView as it stands.
	 */
	private void initPages(){
		categoryListView=new CategoryListView(activity);
		brandListView=new BrandListView(activity);
		brandListView.setOnBrandSelectListener(this);
		brandListView.setForWhat(1);
		
		pageViews.add(categoryListView);
		pageViews.add(brandListView);
		
		pagerAdapter=new CategoryPagerAdapter();
		viewPager.setAdapter(pagerAdapter);

	}

	/**
	 * Serves the two prebuilt views from pageViews. instantiateItem adds the view itself and
	 * returns it as the page key, so isViewFromObject is an identity check, and destroyItem only
	 * detaches that same view so it can be added again later.
	 */
	class CategoryPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position){
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object obj){
			container.removeView(pageViews.get(position));
		}
		
	}

	/**
	 * Only onPageSelected acts and both scroll callbacks are empty, so the cursor jumps when a
	 * page settles rather than following the finger.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		
		private Animation translateAnimation;
		private Animation scaleAnimation;
		private AnimationSet animationSet;
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {

			// New animations are built only when the page flips relative to currentPage; otherwise
			// the objects already held in the fields are reused.
			switch (position) {
				case 0:
					categoryTab.setSelected(true);
					brandTab.setSelected(false);
					if(currentPage==1){
						translateAnimation=new TranslateAnimation(brandOffset, cursorOffset, 0, 0);
						// The pivot is at the left edge and mid-height, so scaling keeps the
						// cursor's left edge fixed at its translated position.
						scaleAnimation=new ScaleAnimation(halfTabWidth/tabWidth, 1, 1, 1,Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF,0.5F);
					}
					break;
				case 1:
					categoryTab.setSelected(false);
					brandTab.setSelected(true);
					if(currentPage==0){
						translateAnimation=new TranslateAnimation(cursorOffset, brandOffset, 0, 0);
						scaleAnimation=new ScaleAnimation(1, halfTabWidth/tabWidth, 1, 1,Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF,0.5F);
					}

					break;
				default:
					break;
			}

			// currentPage must be updated here so that the next selection can tell which way to
			// move the cursor.
			currentPage=position;
			// The set shares one interpolator. fillBefore and fillAfter on the set and on both
			// parts keep the cursor at its end position after the 200 ms run, since nothing moves
			// the view itself.
			animationSet=new AnimationSet(true);
			animationSet.setFillAfter(true);
			animationSet.setFillBefore(true);
			translateAnimation.setFillBefore(true);
			translateAnimation.setFillAfter(true);
			scaleAnimation.setFillBefore(true);
			scaleAnimation.setFillAfter(true);
			translateAnimation.setDuration(200);
			scaleAnimation.setDuration(200);

			animationSet.addAnimation(scaleAnimation);
			animationSet.addAnimation(translateAnimation);

			cursorView.startAnimation(animationSet);
		}
		
	}

	/**
	 * Opens the brand search result for the picked brand, then passes its id to
	 * BrandNavigator.handleBrand; position is not used.
	 */
	@Override
	public void onBrandSelected(int position, String brandId,String brand) {
		ActivitySearchResultBrandNew.open(activity, brand, brandId);			
		BrandNavigator.handleBrand(brandId);

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.category:

			categoryTab.setSelected(true);
			brandTab.setSelected(false);
			viewPager.setCurrentItem(0);
			break;
		case R.id.brand:

			categoryTab.setSelected(false);
			brandTab.setSelected(true);
			viewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}




}
