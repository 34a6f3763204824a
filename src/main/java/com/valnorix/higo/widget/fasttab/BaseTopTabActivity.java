/*
 * Hosts a tabbed page: a toolbar with a cart action above a tab strip bound to a ViewPager of
 * fragments. Subclasses build one fragment per tab through initFragmentItem and pass the tab list
 * to initTabViews, which creates MyPagerAdapter, binds and styles the strip, and records page
 * changes. The selected page index is saved to CommonPreference as a string on every selection and
 * read back in initViews to restore the pager. getViews must run before initViews, because
 * initToolsBar and initViews dereference the views it looks up. The cart provider captured in
 * onCreateOptionsMenu refreshes its count on each resume.
 */
package com.valnorix.higo.widget.fasttab;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.ui.CartActionProvider;
import com.valnorix.higo.ui.home.home_choice.global_fashion.FashionMoreBean;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.PagerSlidingTabStrip;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.fastlist.HigoBaseBean;
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseTopTabActivity extends BaseActivity{
    public Toolbar mToolbar;
    private PagerSlidingTabStrip mPagerSlidingTabStrip = null;
    private ViewPager mViewPager = null;
    private MyPagerAdapter mAdaper = null;
    /**
     * Null until onCreateOptionsMenu runs, which is why onResume checks it before updating the
     * count.
     */
    private CartActionProvider mCartActionProvider = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_frontier_more_main);
    }
    private void initToolsBar() {
        mToolbar.setTitle("");
        mToolbar.setSubtitle("全球最前沿");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(Util.getNavigationIcon(this));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Reports the click to the aspect helper before the activity is finished; the join
            	// point is built in initJoinPoints.
            	AspectHelper.aspectOf().onClick(Factory.makeJP(onClickJoinPoint, this, this, v));
                finish();
            }
        });
    }

    /**
     * Puts the text in the subtitle slot and blanks the main title, as initToolsBar does. A
     * toolbar not yet found or an empty title leaves the bar unchanged.
     */
    protected void setTitle(final String title){
        if(mToolbar != null && !TextUtils.isEmpty(title)){
            mToolbar.setTitle("");
            mToolbar.setSubtitle(title);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mCartActionProvider != null)
            mCartActionProvider.updateCount();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.title_menu_cart, menu);

        MenuItem cartItem = menu.findItem(R.id.cart);
        // The cast assumes the menu's cart item declares a CartActionProvider as its action
        // provider.
        mCartActionProvider = (CartActionProvider) MenuItemCompat
                .getActionProvider(cartItem);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void getViews() {
        mPagerSlidingTabStrip = (PagerSlidingTabStrip)findViewById(R.id.global_frontier_more_main_tabs);
        mViewPager = (ViewPager)findViewById(R.id.global_frontier_more_main_pager);
        mToolbar = (Toolbar)findViewById(R.id.global_frontier_more_main_toolbar);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initViews() {
        initToolsBar();
        // The value was written by onPageSelected. A non-numeric string is caught and printed, and
        // the pager is left as it was. For example, "2" selects page 2 only if the pager already
        // has more than 2 children.
        String id = CommonPreference.getDisSelectTab();
        if(!TextUtils.isEmpty(id)){
            try{
                int index = Integer.valueOf(id);
                if(index < mViewPager.getChildCount()){
                    mViewPager.setCurrentItem(index);
                }
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }

    }
    private void initTabsValue() {
        mPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.common_red));
        mPagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
        mPagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.title_bar_bg));
        mPagerSlidingTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, getResources()
                .getDisplayMetrics()));
        mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
                .getDisplayMetrics()));
        mPagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.second_tab_text_color));
        mPagerSlidingTabStrip.setTextSize(14);
        mPagerSlidingTabStrip.setSelectedTextColor(getResources().getColor(R.color.common_red));
        mPagerSlidingTabStrip.setShouldExpand(true);
    }
    /**
     * Called once per tab, in list order, while MyPagerAdapter builds its fragments; position is
     * the tab's index in the list.
     */
    public abstract BaseFragment initFragmentItem(FashionMoreBean.FashionEventTab item,int position);
    /**
     *
     * show tab views
     * */
    public void initTabViews(List tabList){
        if(tabList != null){
            // Each call creates a new adapter that replaces the previous one on the pager.
            mAdaper = new MyPagerAdapter(getSupportFragmentManager());
            mAdaper.addData(tabList);
            mViewPager.setAdapter(mAdaper);
            mPagerSlidingTabStrip.setViewPager(mViewPager);
            // initTabsValue sets expand to true, and the size check below then overrides it. For
            // example, 4 tabs are stretched across the width, while 5 are not.
            initTabsValue();
            if(tabList.size() <= 4) {
                mPagerSlidingTabStrip.setShouldExpand(true);
            }else{
                mPagerSlidingTabStrip.setShouldExpand(false);
            }
            mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                        // Stored as a decimal string, so position 3 is saved as "3", which
                        // initViews parses back on the next start.
                        CommonPreference.setDisSelectTab(position + "");
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }
    /**
     * Fragments are created eagerly when data is added. The page count comes from the tab list,
     * and titles come from each tab's name.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<HigoBaseBean> tabList = null;
        private List<BaseFragment> fragments = null;
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        public void addData(List<HigoBaseBean> list){
            // The field has to be assigned first, because the loop in initFragments reads tabList
            // rather than its parameter.
            tabList = list;
            initFragments(list);
        }

        private void initFragments(List<HigoBaseBean> list){
            int size = list.size();
            fragments = new ArrayList<BaseFragment>();
            for(int i = 0;i < size;i ++){
                // Every entry is cast to FashionEventTab, so any other bean type throws
                // ClassCastException here.
                FashionMoreBean.FashionEventTab item = (FashionMoreBean.FashionEventTab)tabList.get(i);
                BaseFragment fragment = initFragmentItem(item, i);
                // A fragment equal to one already in the list is not added a second time.
                if(!fragments.contains(fragment)){
                    fragments.add(fragment);
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns null when there is no tab list or the entry at that position is null.
            String str = null;
            if(tabList != null){
                FashionMoreBean.FashionEventTab item = (FashionMoreBean.FashionEventTab)tabList.get(position);
                if(item != null){
                    str = item.name;
                }
            }
            return str;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null when no fragments have been built.
            return fragments != null && fragments.size() != 0? fragments.get(position):null;
        }

        @Override
        public int getCount() {
            return null == tabList ? 0 : tabList.size();
        }
    }
	
	 static {
	        initJoinPoints();
	    }
	 
	 /**
	  * Runs once from the static initializer, so onClickJoinPoint is set before any toolbar click
	  * reads it.
	  */
	 private static void initJoinPoints() {
		        Factory factory = new Factory("BaseTopTabActivity.java",
		                BaseTopTabActivity.class);
		        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig(
		                "1", "onClick",
		                "com.valnorix.higo.widget.fasttab.BaseTopTabActivity$1",
		                "android.view.View",
		                "v",
		                "",
		                "void"), 58);
		    }
		 static JoinPoint.StaticPart onClickJoinPoint;
}
