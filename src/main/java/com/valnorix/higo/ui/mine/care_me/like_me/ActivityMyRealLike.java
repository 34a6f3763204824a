/*
 * Shows two swipeable pages of liked goods, switched either by tapping one of two tab labels or by
 * swiping the ViewPager, with an underline cursor that slides under the chosen tab. Setup runs
 * through getViews, initViews and setListeners, and the last two use the fields bound in getViews,
 * so that binding must come first. Tab clicks set the tab state and move the pager, and
 * onPageSelected updates the tabs, reports the choice to BIUtil and animates the cursor, keeping
 * currIndex as the last page. Page 0 holds YouEverBuyGoodsView and page 1 holds XinYuanDanView.
 */
package com.valnorix.higo.ui.mine.care_me.like_me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.CartActionProvider;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.Util;
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActivityMyRealLike extends BaseActivity implements View.OnClickListener{

	// Join points reported to the click-tracking aspect
	private static final JoinPoint.StaticPart CLICK_POINT;
	private static final JoinPoint.StaticPart NAVIGATION_CLICK_POINT;

	static {
		// Each static part describes one onClick method, the activity's own or the toolbar's
		// anonymous listener, and is built once so each click only wraps it with the target and
		// the clicked view.
		Factory factory = new Factory("ActivityMyRealLike.java", ActivityMyRealLike.class);
		CLICK_POINT = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.mine.care_me.like_me.ActivityMyRealLike",
				"android.view.View", "v", "", "void"), 145);
		NAVIGATION_CLICK_POINT = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick",
				"com.valnorix.higo.ui.mine.care_me.like_me.ActivityMyRealLike$1", "android.view.View", "v", "",
				"void"), 138);
	}

	private CaiYouLikePagerAdapter caiYouLikePagerAdapter;
	private TextView xinYuanDan,everBuy;
	private ImageView cursor;
	public ViewPager viewPager;
	/**
	 * The order here fixes the page indices used everywhere: 0 is the ever-bought view and 1 the
	 * wish view, and the adapter reads this list directly.
	 */
	public List<View> listViews = new ArrayList<View>();

	public CartActionProvider cartActionProvider;

	private XinYuanDanView xinYuanDanView;
	private YouEverBuyGoodsView youEverBuyGoodsView;

	/**
	 * Cursor geometry is filled by initImageView: offset1 and offset2 are the cursor's left x for
	 * page 0 and page 1, span1 and span2 its width for each, and currIndex is the page the cursor
	 * currently sits under.
	 */
	private int offset1 = 0;
	private int offset2 = 0;
	private float span1 = 0;
	private float span2 = 0;
	private int currIndex = 0;

    public static void open(Activity context) {
        Intent intent = new Intent(context,ActivityMyRealLike.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_real_like);
    }

    @Override
    protected void getViews() {
		xinYuanDan = (TextView) findViewById(R.id.xinYuanDan);
		everBuy = (TextView) findViewById(R.id.everBuy);
		cursor = (ImageView) findViewById(R.id.cursor);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initViews() {
		// The pager adapter is created here, so it exists before setListeners selects page 1.
		initTooBar();
		initImageView();
		initMyViews();
    }

    @Override
    protected void setListeners() {
		xinYuanDan.setOnClickListener(this);
		everBuy.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		xinYuanDan.setSelected(true);
		everBuy.setSelected(false);
		// Moving from page 0 to 1 fires onPageSelected, which slides the cursor from offset1 to
		// offset2, so the screen opens on the wish tab even though initMyViews marked everBuy
		// selected.
		viewPager.setCurrentItem(1);
    }

	private void initMyViews() {
		everBuy.setSelected(true);
		xinYuanDanView = new XinYuanDanView(this);
		youEverBuyGoodsView = new YouEverBuyGoodsView(this);
		listViews.add(youEverBuyGoodsView);
		listViews.add(xinYuanDanView);
		caiYouLikePagerAdapter = new CaiYouLikePagerAdapter();
		viewPager.setAdapter(caiYouLikePagerAdapter);
	}

	private void initImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels;

		// Integer division happens before the float store: a 1081 px screen gives span1 = span2 =
		// 540, offset2 = 540 and a cursor 540 px wide.
		span1 = screenW / 2;
		span2 = screenW / 2;

		offset1 = 0;
		offset2 = offset1 + (int) span1;
		ViewGroup.LayoutParams params = cursor.getLayoutParams();
		params.width = (int) span1;
		cursor.setLayoutParams(params);

		// A 10 ms translate to offset1 with fill-after parks the cursor under page 0 before any
		// page change.
		Animation transAnimation = new TranslateAnimation(0, offset1, 0, 0);
		transAnimation.setDuration(10);
		transAnimation.setFillAfter(true);
		cursor.startAnimation(transAnimation);
	}

	/**
	 * ToolBar
	 */
	private void initTooBar(){
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setSubtitle("喜欢的单品");
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(Util.getNavigationIcon(this));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the navigation click to the aspect, then closes the screen.
				JoinPoint point = Factory.makeJP(NAVIGATION_CLICK_POINT, this, this, v);
				AspectHelper.aspectOf().onClick(point);
				finish();
			}
		});
	}
    
	@Override
	public void onClick(View view) {
		JoinPoint point = Factory.makeJP(CLICK_POINT, this, this, view);
		AspectHelper.aspectOf().onClick(point);
		// Tab state is also set here because setCurrentItem on the page already shown fires no
		// page change, so onPageSelected would not run.
		switch (view.getId()) {
			case R.id.xinYuanDan:
				xinYuanDan.setSelected(true);
				everBuy.setSelected(false);
				viewPager.setCurrentItem(1);
				break;
			case R.id.everBuy:
				xinYuanDan.setSelected(false);
				everBuy.setSelected(true);
				viewPager.setCurrentItem(0);
				break;
			default:
				break;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		private Animation transAnimation;
		private Animation scaleAnimation;
		private AnimationSet animationSet;

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * With a 1080 px screen, moving from page 0 to 1 builds a translate from 0 to 540 and a
		 * scale from 1 to span2 / span1 = 1, anchored at the cursor's left edge and vertical
		 * middle; moving from 1 to 0 runs the same values backwards.
		 */
		@Override
		public void onPageSelected(int position) {
			switch (position) {
				case 0:
                    BIUtil.onMyLikeFunction("buy");
					xinYuanDan.setSelected(false);
					everBuy.setSelected(true);
					if (currIndex == 1) {
						transAnimation = new TranslateAnimation(offset2, offset1, 0, 0);
						scaleAnimation = new ScaleAnimation(span2 / span1, 1, 1, 1,
								Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
					}
					break;
				case 1:
                    BIUtil.onMyLikeFunction("wish");
					xinYuanDan.setSelected(true);
					everBuy.setSelected(false);
					if (currIndex == 0) {
						transAnimation = new TranslateAnimation(offset1, offset2, 0, 0);
						scaleAnimation = new ScaleAnimation(1, span2 / span1, 1, 1,
								Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
					}
					break;
				default:
					break;
			}
			// currIndex is updated before animating so the next selection knows which way to
			// slide.
			currIndex = position;
			// Both parts run 200 ms in one set sharing its interpolator, and fill-after keeps the
			// cursor drawn at its end spot because the view's layout position never moves.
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

	/**
	 * Pages are the prebuilt views in listViews, added to and removed from the container as the
	 * pager asks; each page's key object is the view itself, so isViewFromObject compares by
	 * identity.
	 */
	public class CaiYouLikePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(listViews.get(position));
			return listViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(listViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Keeps the cart provider so onResume can refresh its count.
		getMenuInflater().inflate(R.menu.only_cart_menu, menu);
		MenuItem menuItem = menu.findItem(R.id.cart);
		cartActionProvider = (CartActionProvider) MenuItemCompat.getActionProvider(menuItem);
		return true;
	}

    @Override
    protected void onResume() {
        super.onResume();
        // The provider stays null until the options menu is created, which may not have happened
        // yet on the first resume.
        if(cartActionProvider != null) {
            cartActionProvider.updateOlnyCount();
        }
    }

}
