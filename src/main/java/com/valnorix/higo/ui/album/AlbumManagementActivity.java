/*
 * Hosts two album-list tabs, own albums and liked, in a pager whose swiping is turned off in
 * getViews, so pages change only through the tab strip. Each page is an AlbumManagementFragment
 * that receives its tab label as the "title" argument. An optional "title" intent extra equal to
 * either label picks the starting page. The labels returned by getPageTitle and the two title
 * fields must stay identical to the strings initData compares. The back image reports the click to
 * AspectHelper and then calls onBackPressed.
 */
package com.valnorix.higo.ui.album;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.buyerCircle.new_circle.ParallaxPagerTransformer;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.widget.PagerSlidingTabStrip;
import com.shimao.mybuglylib.core.AspectHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AlbumManagementActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    // 点击的切面连接点
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        // Built once per class load and used by onClick to report the back-button tap.
        Factory factory = new Factory("AlbumManagementActivity.java", AlbumManagementActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.album.AlbumManagementActivity",
                        "android.view.View", "v", "", "void"), 136);
    }

    private PagerSlidingTabStrip mTab;
    private AlbumManageViewPager mViewPager;
    private ImageView mGoBack;

    /**
     * Kept in fields so getItem hands each fragment exactly the strings that initData matches
     * against the intent extra.
     */
    private String mMyAlbumTitle;
    private String mFavoriteTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_management);
        initData();
        initTabsValue();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initTabsValue() {
        mTab.setIndicatorColor(getResources().getColor(R.color.common_red));
        mTab.setDividerColor(0);
        mTab.setBackgroundColor(getResources().getColor(R.color.white));
        // COMPLEX_UNIT_PX returns its input unchanged, so the underline is 1 pixel on any screen.
        mTab.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1f, getResources().getDisplayMetrics()));
        // Three dp are scaled by display density and truncated by the cast, e.g. density 2.0 gives
        // 6 px and density 1.5 gives 4.5, which becomes 4 px.
        mTab.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics()));
        mTab.setTextColor(getResources().getColor(R.color.second_tab_text_color));
        mTab.setTextSize(14);
        mTab.setSelectedTextColor(getResources().getColor(R.color.common_red));
        mTab.setShouldExpand(true);
    }

    private void initData() {
        mMyAlbumTitle = "我的专辑";
        mFavoriteTitle = "喜欢";
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            // "喜欢" selects page 1 and "我的专辑" page 0; any other value or a missing extra leaves the
            // pager on its default page.
            if (title.equals("喜欢")) {
                mViewPager.setCurrentItem(1);
            } else if (title.equals("我的专辑")) {
                mViewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    protected void getViews() {
        mGoBack = (ImageView) findViewById(R.id.activity_album_management_go_back);
        mTab = (PagerSlidingTabStrip) findViewById(R.id.activity_album_management_tabs);
        mViewPager = (AlbumManageViewPager) findViewById(R.id.activity_album_management_view_pager);
        // Turning swiping off here means pages change only through the tab strip or
        // setCurrentItem.
        mViewPager.setScrollble(false);
    }

    @Override
    protected void initViews() {
        mViewPager.addOnPageChangeListener(this);
        ParallaxPagerTransformer parallaxPagerTransformer = new ParallaxPagerTransformer();
        // false keeps the normal drawing order while the parallax transformer animates page
        // changes.
        mViewPager.setPageTransformer(false, parallaxPagerTransformer);

        // A FragmentStatePagerAdapter may destroy off-screen fragments and call getItem again, so
        // getItem builds new arguments on every call.
        MyDetailAdapter adapter = new MyDetailAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // The strip is attached after the adapter is set so it can read the page count and titles.
        mTab.setViewPager(mViewPager);

        onPageSelected(0);
    }

    @Override
    protected void setListeners() {
        mGoBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, v);
        AspectHelper.aspectOf().onClick(point);
        // Only the back image is registered, so the default branch does nothing.
        switch (v.getId()) {
            case R.id.activity_album_management_go_back:
                onBackPressed();
                break;

            default:
                break;
        }
    }


    private class MyDetailAdapter extends FragmentStatePagerAdapter {
        private MyDetailAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle;
            AlbumManagementFragment myAlbum = null;
            switch (position) {
                // Each page is given the title of its tab, which picks the list the fragment loads.
                case 0:
                    bundle = new Bundle();
                    bundle.clear();
                    bundle.putString("title", mMyAlbumTitle);
                    myAlbum = new AlbumManagementFragment();
                    myAlbum.setArguments(bundle);
                    break;
                case 1:
                    myAlbum = new AlbumManagementFragment();
                    bundle = new Bundle();
                    bundle.clear();
                    bundle.putString("title", mFavoriteTitle);
                    myAlbum.setArguments(bundle);
                    break;
            }
            // Positions other than 0 and 1 return null; getCount keeps requests within those two.
            return myAlbum;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside the two tabs get an empty title.
            CharSequence title = "";
            switch (position) {
                case 0:
                    title = "我的专辑";
                    break;
                case 1:
                    title = "喜欢";
                    break;
                default:
                    break;
            }
            return title;
        }

        @Override
        public int getCount() {
            // Must match the two positions handled in getItem and getPageTitle.
            return 2;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * No per-page work is done on selection, so the call from initViews has no effect.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
