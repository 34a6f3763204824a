/*
 * Shows a two-page screen of one user's relations: page 0 lists the users they follow and page 1
 * lists their fans, and each page is a RelationFragment that gets the user id from the launching
 * intent. The intent's title picks the starting page, and its count extras are appended to the tab
 * labels. Each fragment later replaces those labels through setFansTitle and setFollowTitle, using
 * counts from the server, and the tab strip is redrawn. initData and initTabsValue dereference
 * mViewPager and mTab, so getViews must have set those fields before onCreate reaches them.
 */
package com.valnorix.higo.ui.album;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.buyerCircle.new_circle.ParallaxPagerTransformer;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.widget.PagerSlidingTabStrip;

public class RelationActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ImageView mGoBack;
    private PagerSlidingTabStrip mTab;
    private ViewPager mViewPager;
    private String mUserId;
    /**
     * Base label for page 0. The same literal is matched in initData and passed to the fragment as
     * its title.
     */
    private String mFollowTitle = "关注";
    /**
     * Base label for page 1. It is matched and passed on the same way as the follow label.
     */
    private String mFansTitle = "粉丝";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation);
        initData();
        initTabsValue();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The underline uses COMPLEX_UNIT_PX, so it stays exactly 1 pixel. The indicator is 3dp scaled
     * by screen density, so at density 2.0 it becomes 6 pixels after the int cast.
     */
    private void initTabsValue() {
        mTab.setIndicatorColor(getResources().getColor(R.color.common_red));
        mTab.setDividerColor(Color.TRANSPARENT);
        mTab.setBackgroundColor(getResources().getColor(R.color.white));
        mTab.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1,
                getResources().getDisplayMetrics()));
        mTab.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics()));
        mTab.setTextColor(getResources().getColor(R.color.second_tab_text_color));
        mTab.setTextSize(14);
        mTab.setSelectedTextColor(getResources().getColor(R.color.common_red));
        mTab.setShouldExpand(true);
    }

    /**
     * Counts are concatenated with no separator. A fansCount of "12" makes the fans label its base
     * text followed directly by 12. An empty or missing count leaves the base label.
     */
    private void initData() {
        Intent intent = getIntent();
        String type = intent.getStringExtra("title");
        mUserId = intent.getStringExtra("userId");
        String fans = intent.getStringExtra("fansCount");
        if (!TextUtils.isEmpty(fans)) {
            mFansTitle = mFansTitle + fans;
        }

        String follow = intent.getStringExtra("followCount");
        if (!TextUtils.isEmpty(follow)) {
            mFollowTitle = mFollowTitle + follow;
        }

        // The title is compared with the same literals that label the tabs. Any other value leaves
        // the pager on its current item.
        if (type.equals("粉丝")) {
            mViewPager.setCurrentItem(1);
        } else if (type.equals("关注")) {
            mViewPager.setCurrentItem(0);
        }

    }

    @Override
    protected void getViews() {
        mGoBack = (ImageView) findViewById(R.id.activity_relation_back_image);
        mTab = (PagerSlidingTabStrip) findViewById(R.id.activity_relation_tabs);
        mViewPager = (ViewPager) findViewById(R.id.activity_relation_view_pager);
    }

    /**
     * The adapter is attached before the strip is bound, so the strip is bound to a pager that
     * already has both pages and their titles.
     */
    @Override
    protected void initViews() {
        mViewPager.addOnPageChangeListener(this);
        ParallaxPagerTransformer transformer = new ParallaxPagerTransformer();
        mViewPager.setPageTransformer(false, transformer);
        MyDetailAdapter adapter = new MyDetailAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mTab.setViewPager(mViewPager);
        onPageSelected(0);
    }

    @Override
    protected void setListeners() {
        mGoBack.setOnClickListener(this);
    }

    /**
     * Each getItem call builds a new RelationFragment whose arguments carry the page's title
     * literal and mUserId. Any position other than 0 or 1 yields null, and getCount fixes the page
     * count at 2.
     */
    private class MyDetailAdapter extends FragmentStatePagerAdapter {
        private MyDetailAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            switch (i) {
                case 0:
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "关注");
                    bundle.putString("userId", mUserId);
                    fragment = new RelationFragment();
                    fragment.setArguments(bundle);
                    break;
                case 1:
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("title", "粉丝");
                    bundle1.putString("userId", mUserId);
                    fragment = new RelationFragment();
                    fragment.setArguments(bundle1);
                    break;
            }
            return fragment;
        }

        /**
         * Reads the current label fields on every call, so values set by setFollowTitle or
         * setFansTitle show once the strip is notified.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case 0:
                    title = mFollowTitle;
                    break;
                case 1:
                    title = mFansTitle;
                    break;
            }
            return title;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Only the back image is handled, and it acts like the system back key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_relation_back_image:
                onBackPressed();
                break;
        }
    }

    public String getFollowTitle() {
        return mFollowTitle;
    }

    /**
     * The label is rebuilt from the base literal rather than appended to the current title, so
     * repeated calls never stack counts. Passing "8" and then "9" leaves the base label followed
     * by 9.
     */
    public void setFollowTitle(String followTitle) {
        mFollowTitle = "关注" + followTitle;
        mTab.notifyDataSetChanged();
    }

    public String getFansTitle() {
        return mFansTitle;
    }

    /**
     * Rebuilt from the fans literal in the same way, then the strip is notified to redraw its
     * titles.
     */
    public void setFansTitle(String fansTitle) {
        mFansTitle = "粉丝" + fansTitle;
        mTab.notifyDataSetChanged();
    }
}
