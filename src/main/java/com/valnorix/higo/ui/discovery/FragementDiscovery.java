/*
 * Hosts a two-tab pager, brand at index 0 and category at index 1, with a tab strip, a cart icon
 * and a search button. onCreateView only looks up the views. onActivityCreated then builds the
 * adapter, which creates both child fragments, styles the strip and chooses the starting tab. The
 * stored preference picks it first, and the "tab" argument overrides it when it is "0" or "1".
 * Page selection reaches two listeners: this fragment saves the tab, reports a show event and
 * flags which child is in front, while an anonymous listener reports a click event for each tab.
 */
package com.valnorix.higo.ui.discovery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.ViewCartMenuItem;
import com.valnorix.higo.ui.discovery.brand.FragmentBrand;
import com.valnorix.higo.ui.discovery.category.FragementCategory;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.search.ActivitySearch;
import com.valnorix.higo.widget.PagerSlidingTabStrip;
import com.valnorix.higo.widget.fastlist.BaseFragment;

public class FragementDiscovery extends BaseFragment implements ViewPager.OnPageChangeListener {

	public static final String kFragmentDiscovery = "fragment_discovery";

	private MyPagerAdapter adapter;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	/**
	 * Assigned in onActivityCreated before initView, because the search click listener passes it
	 * to ActivitySearch.
	 */
	private BaseActivity activity;
	private FragementCategory category;
	private ViewCartMenuItem cart;
	private View search;
	private View searchMenu;

	/**
	 * Kept in step with the fragment manager's instance by MyPagerAdapter.instantiateItem, so
	 * setIsFront reaches the fragment actually shown.
	 */
	private FragmentBrand brand;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setPageName("A_Find");
		setSpm(BIBuilder.createSpm("parentpage", "find"));
		super.onCreate(savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.layout_discovery, container, false);
		viewPager = (ViewPager) convertView.findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) convertView.findViewById(R.id.tabs);
		cart = (ViewCartMenuItem) convertView.findViewById(R.id.cartMenu);
		cart.setPage("A_Find");
		search = convertView.findViewById(R.id.circle);
		searchMenu = convertView.findViewById(R.id.searchMenu);
		return convertView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must be set before initView so the search button's listener has a non-null activity.
		activity = (BaseActivity) getActivity();

		initView();
		initTabsValue();

		// Runs after initView has applied the stored tab, so a "tab" argument wins; any other
		// value, including null, keeps the stored choice.
		Bundle bundle = getArguments();
		if(bundle != null){
			String tab = bundle.getString("tab");
			if(!TextUtils.isEmpty(tab) && tab.equals("0")){
				showTab(0);
			}else if(!TextUtils.isEmpty(tab) && tab.equals("1")){
				showTab(1);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the cart count each time the fragment resumes.
		if (cart != null) {
			cart.updateCount();
		}
	}

	public void showTab(int pos) {
		if (viewPager != null) {
			int cuPos = viewPager.getCurrentItem();
			// Skips the call when the requested page is already current.
			if(cuPos!=pos)
			viewPager.setCurrentItem(pos);
		}
	}

	private void initTabsValue() {
		// 底部游标的色彩
		tabStrip.setIndicatorColor(getResources().getColor(R.color.common_red));
		// 标签的分割线色彩
		tabStrip.setDividerColor(0);
		// Pager的背景色
		tabStrip.setBackgroundColor(getResources().getColor(R.color.title_bar_bg));
		// tab底部分割线
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1f, getResources()
				.getDisplayMetrics()));
		// 底部游标的高度
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, getResources()
				.getDisplayMetrics()));
		// 标签的字体颜色
		tabStrip.setTextColor(getResources().getColor(R.color.toolbar_text_color));
		// 标签的字体大小
		tabStrip.setTextSize(16);
		// 选中后，标签字体颜色的变化
		tabStrip.setSelectedTextColor(getResources().getColor(R.color.common_red));
		tabStrip.setShouldExpand(true);
	}

	private void initView() {

		adapter = new MyPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		tabStrip.setViewPager(viewPager);
		// This fragment receives page changes through the tab strip, while the anonymous listener
		// below is attached straight to the pager.
		tabStrip.setOnPageChangeListener(this);

		searchMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 搜索来源：31 表示品牌页，32 表示品类页
				int from = 31;
				if(viewPager != null && viewPager.getCurrentItem() != 0){
					from = 32;
				}
				ActivitySearch.actionStart(activity, from, true, "想买什么", "goods");
			}
		});
		
		// Restores the tab saved by onPageSelected; values other than "0" or "1" leave the pager
		// on page 0.
		String selTab = CommonPreference.getDisSelectTab();
		if (!TextUtils.isEmpty(selTab)) {
			if (selTab.equals("0")) {
				viewPager.setCurrentItem(0);
			} else if (selTab.equals("1")) {
				viewPager.setCurrentItem(1);
			}
		}
		// Added after the restore above, so this listener logs no click for the restored tab.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					BIUtils.create().actionClick().setPage(
							BIBuilder.create().name("A_Find_Brand").build()).setSpm(BIBuilder.createSpm("parentpage", "findBrand")).execute();
				} else if (position == 1) {
					BIUtils.create().actionClick().setPage(
							BIBuilder.create().name("A_Find_Class").build()).setSpm(BIBuilder.createSpm("parentpage", "findClass")).execute();
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The position is stored as a string, for example 1 becomes "1", and initView reads it
		// back on the next creation.
		CommonPreference.setDisSelectTab(position + "");
		upLoadBehaviorDiscovery(position);
		if (position == 1) {
			// Front flags change only once both children exist; position 0 and any other position
			// make brand the front one.
			if (brand != null && category != null) {
				brand.setIsFront(false);
				category.setIsFront(true);
			}
		} else {
			if (brand != null && category != null) {
				brand.setIsFront(true);
				category.setIsFront(false);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * 上报当前选中的标签：0 为品牌，1 为品类
	 * 
	 * @param position
	 */
	private void upLoadBehaviorDiscovery(int position) {
		String param;
		// Any position other than 0 is reported with the category label.
		if (position == 0) {
			param = "品牌";
		} else {
			param = "品类";
		}
		BIUtils.create()
				.actionShow()
				.setPage("classify")
				.setSpm(BIBuilder.createSpm("classify", "tab"))
				.setCtx(CTXBuilder.create().kv("name", param).build())
				.execute();
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * getCount and getPageTitle both rely on this array, so its length sets the number of
		 * tabs.
		 */
		private final String[] TITLES = {"品牌", "品类"};

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);

			// Writes the outer fragment's fields, and brand starts in front to match the default
			// page 0.
			category = new FragementCategory();
			brand = new FragmentBrand();
			brand.setIsFront(true);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 returns the category fragment.
			if (position == 0) {
				return brand;
			} else {
				return category;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a restore the fragment manager may return an existing fragment without calling
			// getItem, so the fields are reassigned to that instance.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				brand = (FragmentBrand) item;
			} else {
				category = (FragementCategory) item;
			}
			return item;
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}
	}

}
