/*
 * Shows a brand's three tabs (all goods, brand circle and brand info) as pages of a ViewPager,
 * with a tab row and an underline cursor that slides and stretches under the selected tab's text.
 * Callers start it through open, which hands the keyword, brand id and info model over in static
 * fields that onCreate moves into the instance. getViews must fill the widget fields before
 * initViews builds the pages and setListeners wires them. Tab clicks change the page, and each
 * page change updates the selection and animates the cursor starting from currIndex.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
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
import com.valnorix.higo.background.model.goods.BrandInfoModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ActivityAboutGoodInfo extends BaseActivity implements View.OnClickListener{

	private TextView allGoods;
	private TextView allCircle;
	private TextView brandInfo;
	private ImageView cursor;
	/**
	 * Cursor x positions for tabs 0, 1 and 2, all computed in initCursor from the screen width and
	 * the tab text widths.
	 */
	private int offset = 0;// 动画图片偏移量
	private int offset2 = 0;
	private int offset3 = 0;
	/**
	 * Text widths of the three tabs; span is the cursor's real width, and span2/span and
	 * span3/span are the scale factors for the other tabs.
	 */
	private float span = 0;
	private float span2 = 0;
	private float span3 = 0;
	/**
	 * Page the cursor currently sits under; onPageSelected reads it to pick where the animation
	 * starts, then overwrites it.
	 */
	private int currIndex = 0;
	public FrameLayout centerFL;
	public ViewPager viewPager;

	/**
	 * Page views in tab order; indices 0, 1 and 2 must match the indices used in onClick and
	 * onPageSelected.
	 */
	public List<View> views = new ArrayList<View>();
	private ViewsAdapter adapter;

	private ViewAllGoodsByBrand viewAllGoodsByBrand;
	private ViewAllCircleByBrand viewAllCircleByBrand;
	private ViewBrandInfo viewBrandInfo;

	/**
	 * Static handoff slots written by open and cleared in onCreate; they hold one launch's
	 * arguments at a time, so two opens before the first onCreate leave only the second's values.
	 */
	private static String deskKey;
	private String keyWord;

	/**
	 * The Intent carries no extras, so the arguments go into the statics before startActivity and
	 * the new instance's onCreate picks them up.
	 */
	public static void open(Activity activity, String keyWord, String brand_id, BrandInfoModel infoModel){
		Intent intent = new Intent(activity, ActivityAboutGoodInfo.class);
		deskKey = keyWord;
		deskKey_id = brand_id;
		deskModel = infoModel;
		activity.startActivity(intent);
	}
	private static String deskKey_id;
	private String brand_id;
	private static BrandInfoModel deskModel;
	private BrandInfoModel infoModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each static is copied into an instance field and cleared, so a later launch without open
		// gets nulls instead of stale values.
		// A recreated activity takes them back from its saved state and retained instance instead.
		if (savedInstanceState == null) {
			keyWord = deskKey;
			deskKey = null;
			brand_id=deskKey_id;
			deskKey_id =null;
			infoModel=deskModel;
			deskModel = null;
		} else {
			keyWord = savedInstanceState.getString("keyWord");
			brand_id = savedInstanceState.getString("brand_id");
			infoModel = (BrandInfoModel) getLastCustomNonConfigurationInstance();
		}
		setContentView(R.layout.activity_about_goodinfo);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("keyWord", keyWord);
		outState.putString("brand_id", brand_id);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// infoModel is not put in the Bundle, so it comes back only across a configuration change
		// through this object; after the process is recreated
		// getLastCustomNonConfigurationInstance returns null.
		return infoModel;
	}

	@Override
	protected void getViews() {
		allGoods = (TextView) findViewById(R.id.allGoods);
		allCircle = (TextView) findViewById(R.id.allCircle);
		brandInfo = (TextView) findViewById(R.id.brandInfo);
		cursor = (ImageView) findViewById(R.id.cursor);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	@Override
	protected void initViews() {

		viewAllGoodsByBrand = new ViewAllGoodsByBrand(this);
		// The goods page is given brand_id through setKeyWord, while the circle page gets the
		// display keyword.
		viewAllGoodsByBrand.setKeyWord(brand_id);
		viewAllCircleByBrand = new ViewAllCircleByBrand(this);
		viewAllCircleByBrand.setBrandName(keyWord, this);
		viewBrandInfo = new ViewBrandInfo(this);
		viewBrandInfo.setData(infoModel);

		views.add(viewAllGoodsByBrand);
		views.add(viewAllCircleByBrand);
		views.add(viewBrandInfo);

		// The adapter serves the views list filled just above, so the list must be complete before
		// setAdapter.
		adapter = new ViewsAdapter();
		this.viewPager.setAdapter(adapter);

		// Page 0 is shown first, so its tab starts selected to match the cursor position set by
		// initCursor.
		allGoods.setSelected(true);

		initCursor();

		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		// The keyword is shown as the subtitle under an empty title.
		toolbar.setSubtitle(keyWord);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(Util.getNavigationIcon(this));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.onlive_list_menu, menu);
		return true;
	}

	@Override
	protected void setListeners() {
		this.viewPager.setOnPageChangeListener((new MyOnPageChangeListener()));

		allGoods.setOnClickListener(this);
		allCircle.setOnClickListener(this);
		brandInfo.setOnClickListener(this);

	}

	/**
	 * 初始化动画
	 */
	private void initCursor() {
		// 初始化动画图片 位置
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		span = Util.getTextViewStrWidth(allGoods);
		span2 = Util.getTextViewStrWidth(allCircle);
		span3 = Util.getTextViewStrWidth(brandInfo);
		// Each offset centres the cursor in one third of the screen: with screenW 1080 and text
		// widths 120, 200 and 160, offset is (360-120)/2 = 120, offset2 is (360-200)/2+360 = 440
		// and offset3 is (360-160)/2+720 = 820; screenW / 3 is integer division.
		offset = (int) ((screenW / 3 - span) / 2);
		offset2 = (int) ((screenW / 3 - span2) / 2 + screenW / 3);
		offset3 = (int) ((screenW / 3 - span3) / 2 + screenW / 3 + screenW / 3);

		ViewGroup.LayoutParams params = cursor.getLayoutParams();
		// The cursor's layout width is the first tab's text width; the other tabs are reached by
		// scaling, not by resizing the view.
		params.width = (int) span;
		cursor.setLayoutParams(params);

		// A 10 ms translate with fill-after moves the cursor to offset almost at once; an
		// animation does not change the view's layout position, so every later animation starts
		// from an explicit offset.
		Animation animation = new TranslateAnimation(0, offset, 0, 0);
		animation.setDuration(10);
		animation.setFillAfter(true);
		cursor.startAnimation(animation);
	}

	/**
	 * 公共布局 title区域点击事件
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.allGoods://切换至所有商品

				allGoods.setSelected(true);
				allCircle.setSelected(false);
				brandInfo.setSelected(false);
				// Switching to a different page fires onPageSelected, which sets the same
				// selection again and animates the cursor.
				viewPager.setCurrentItem(0);
				break;

			case R.id.allCircle://切换至品牌圈子
				allGoods.setSelected(false);
				allCircle.setSelected(true);
				brandInfo.setSelected(false);
				viewPager.setCurrentItem(1);
				break;

			case R.id.brandInfo://切换至品牌简介
				allGoods.setSelected(false);
				allCircle.setSelected(false);
				brandInfo.setSelected(true);
				viewPager.setCurrentItem(2);
				break;
		}
	}

	/**
	 * viewpager适配器
	 */
	private class ViewsAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Fixed at 3, matching the size of views and the three cursor offsets.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are the same View objects every time; destroyItem only detaches them, so each
			// page keeps its state across swipes.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 为选项卡绑定监听器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


		public void onPageScrollStateChanged(int arg0) {
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		private Animation transAnimation;
		private AnimationSet animationSet;
		private Animation scaleAnimation;

		public void onPageSelected(int position) {
			// Builds a translate between the old and new tab offsets and a horizontal scale
			// between their width ratios; with the widths above, going from tab 0 to tab 1 moves
			// from 120 to 440 and scales from 1 to 200/120 ≈ 1.67.
			switch (position) {
				case 0:
					allGoods.setSelected(true);
					allCircle.setSelected(false);
					brandInfo.setSelected(false);
					if (currIndex == 1) {
						transAnimation  = new TranslateAnimation(offset2,offset,0, 0);
						// Pivot x 0 relative to self keeps the left edge fixed while scaling, so
						// only the translate decides where the cursor sits.
						scaleAnimation  = new ScaleAnimation(span2/span, 1f,1f,1f,ScaleAnimation.RELATIVE_TO_SELF,0f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
					} else if (currIndex == 2) {
						transAnimation  = new TranslateAnimation(offset3, offset, 0, 0);
						scaleAnimation  = new ScaleAnimation(span3/span, 1f,1f,1f,ScaleAnimation.RELATIVE_TO_SELF,0f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
					}
					break;
				case 1:
					allGoods.setSelected(false);
					allCircle.setSelected(true);
					brandInfo.setSelected(false);
					if (currIndex == 0) {
						transAnimation  = new TranslateAnimation(offset, offset2, 0, 0);
						scaleAnimation  = new ScaleAnimation(1f, span2/span, 1f,1f,ScaleAnimation.RELATIVE_TO_SELF,0f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
					} else if (currIndex == 2) {
						transAnimation  = new TranslateAnimation(offset3, offset2, 0, 0);
						scaleAnimation  = new ScaleAnimation(span3/span, span2/span, 1f,1f,ScaleAnimation.RELATIVE_TO_SELF,0f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
					}
					break;
				case 2:
					allGoods.setSelected(false);
					allCircle.setSelected(false);
					brandInfo.setSelected(true);
					if (currIndex == 0) {
						transAnimation  = new TranslateAnimation(offset, offset3, 0, 0);
						scaleAnimation  = new ScaleAnimation(1f, span3/span, 1f,1f,ScaleAnimation.RELATIVE_TO_SELF,0f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
					} else if (currIndex == 1) {
						transAnimation  = new TranslateAnimation(offset2, offset3, 0, 0);
						scaleAnimation  = new ScaleAnimation(span2/span, span3/span, 1f,1f,ScaleAnimation.RELATIVE_TO_SELF,0f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
					}
					break;
			}
			currIndex = position;
			// The set shares one interpolator and fills before and after, so scale and translate
			// run together for 200 ms and the cursor stays under the new tab.
			animationSet = new AnimationSet(true);
			animationSet.setFillAfter(true);
			animationSet.setFillBefore(true);
			transAnimation.setFillBefore(true);
			transAnimation.setFillAfter(true);
			scaleAnimation.setFillBefore(true);
			scaleAnimation.setFillAfter(true);
			transAnimation.setDuration(200);
			scaleAnimation.setDuration(200);
			animationSet.addAnimation(scaleAnimation);
			animationSet.addAnimation(transAnimation);
			cursor.startAnimation(animationSet);
		}
	}

}
