/*
 * Shows two tabs over a ViewPager whose first page is an area list and second a brand list, with
 * an underline cursor beneath the selected tab. Tapping a tab only changes the pager page. The
 * page listener then sets tab selection, records the page in currentPage and slides the cursor
 * from the old tab's offset to the new one. Picking a brand opens brand search results.
 * setupCursor must run before any page change, because the animation reads the offsets and widths
 * it computes.
 */
package com.valnorix.higo.ui.buyerCircle.search;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.BaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class AreaBrandView extends LinearLayout implements View.OnClickListener, BrandListView.OnBrandSelectListener {

    private TextView categoryView;
    private TextView brandView;
    private AreaBrandPagerAdapter adapter;
    private ViewPager viewPager;
    private List<View> pageViews = new ArrayList<View>();
    private AreaListView areaListView;
    private BrandListView brandListView;

    public AreaBrandView(Context context) {
        super(context);
        initView(context);
    }

    public AreaBrandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Called by the brand list page; only the brand name is used, while index and code are
     * ignored.
     */
    @Override
    public void onBrandSelected(int position, String brand, String code) {
        ActivitySearchResultByBrand.open(activity, brand);
    }

    private BaseActivity activity;
    private void initView(Context context) {
        areaListView = new AreaListView(context);
        brandListView = new BrandListView(context);
        brandListView.setOnBrandSelectListener(this);
        // Mode 2 makes the brand list report each pick through BrandNavigator's circle variant
        // before calling back here.
        brandListView.setForWhat(2);

        // setupCursor reads the window manager through this activity, so it must be assigned
        // before setupCursor runs.
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.arrea_brand_view, this);
        categoryView = (TextView) findViewById(R.id.category);
        brandView = (TextView) findViewById(R.id.brand);
        categoryView.setOnClickListener(this);
        brandView.setOnClickListener(this);
        cursor = (ImageView) findViewById(R.id.cursor);
        categoryView.setSelected(true);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        setupCursor();
        setupPager();
    }

    private int startOffset = 0;
    private int endOffset = 0;
    private float categoryWidth = 0;
    private float brandWidth = 0;

    /**
     * Splits the screen width, minus both side paddings and the centre gap, into two equal tab
     * widths. Example: width 1080, padding 30 and gap 20 give 1080-60-20=1000, so each tab is 500,
     * startOffset 30 and endOffset 30+500+20=550. The halving is integer division, so an odd
     * leftover pixel is dropped.
     */
    private void setupCursor() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int arrowWidth = dm.widthPixels - 2 * getResources().getDimensionPixelSize(R.dimen.home_search_textView_ll_padding_left_right);
        arrowWidth -= getResources().getDimensionPixelSize(R.dimen.home_search_textView_ll_center_view_width);

        categoryWidth = arrowWidth / 2;
        brandWidth = arrowWidth / 2;
        startOffset = getResources().getDimensionPixelSize(R.dimen.home_search_textView_ll_padding_left_right);
        endOffset = startOffset + (int) categoryWidth
                + getResources().getDimensionPixelSize(R.dimen.home_search_textView_ll_center_view_width);

        // The cursor is one tab wide, so it can underline either tab without resizing.
        ViewGroup.LayoutParams layoutParams = cursor.getLayoutParams();
        layoutParams.width = (int) categoryWidth;
        cursor.setLayoutParams(layoutParams);

        // 初始化动画
        Animation animation = new TranslateAnimation(0, startOffset, 0, 0);
        // A 10 ms translate with fillAfter moves the cursor from x 0 to startOffset and keeps it
        // there, under the first tab at startup.
        animation.setDuration(10);
        animation.setFillAfter(true);// True:图片停在动画结束位置
        cursor.startAnimation(animation);
    }

    private void setupPager() {
        // Index 0 must stay the area list and index 1 the brand list, to match the tab cases in
        // onClick and onPageSelected.
        pageViews.add(areaListView);
        pageViews.add(brandListView);
        adapter = new AreaBrandPagerAdapter();
        viewPager.setAdapter(adapter);
    }

    // 底部指示条
    private ImageView cursor;

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);

        // Moving to a different page fires onPageSelected, which animates the cursor and sets the
        // same selection states again.
        switch (v.getId()) {
            case R.id.category:
                categoryView.setSelected(true);
                brandView.setSelected(false);
                viewPager.setCurrentItem(0);
                break;
            case R.id.brand:
                categoryView.setSelected(false);
                brandView.setSelected(true);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * The page the cursor currently sits under; onPageSelected compares it with the new page to
     * choose the slide direction.
     */
    private int currentPage = 0;// 记录当前的页

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener { // 页面改变响应函数
        private Animation slideAnimation;
        private Animation scaleAnimation;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) { // 页面选择响应函数
            switch (position) {
                case 0:
                    categoryView.setSelected(true);
                    brandView.setSelected(false);
                    if (currentPage == 1) { // 由第2页切换回第一页
                        slideAnimation = new TranslateAnimation(endOffset, startOffset, 0, 0);
                        // brandWidth and categoryWidth are both the same half width, so the ratio
                        // is 1 and the scale keeps the cursor size; only the slide moves it.
                        scaleAnimation = new ScaleAnimation(brandWidth / categoryWidth, 1,
                                1, 1, Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                    }

                    break;
                case 1:
                    categoryView.setSelected(false);
                    brandView.setSelected(true);
                    if (currentPage == 0) { // 由第1页切换到第2页
                        slideAnimation = new TranslateAnimation(startOffset, endOffset, 0, 0);
                        scaleAnimation = new ScaleAnimation(1,
                                brandWidth / categoryWidth, 1, 1, Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                    }
                    break;
            }
            // Updated before the animation so the next selection knows where the cursor now is.
            currentPage = position;

            // fillBefore and fillAfter on the set and on each animation keep the cursor at the new
            // offset after the 200 ms run instead of snapping back to its layout position.
            AnimationSet set = new AnimationSet(true);
            set.setFillAfter(true);
            set.setFillBefore(true);

            slideAnimation.setFillBefore(true);
            slideAnimation.setFillAfter(true);
            scaleAnimation.setFillBefore(true);
            scaleAnimation.setFillAfter(true);

            slideAnimation.setDuration(200);
            scaleAnimation.setDuration(200);
            set.addAnimation(scaleAnimation);
            set.addAnimation(slideAnimation);
            cursor.startAnimation(set);
        }
    }

    /**
     * Serves the two prebuilt pages from pageViews instead of creating views, so the same list
     * instances are removed and re-added as the pager pages them.
     */
    class AreaBrandPagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // An identity check works because instantiateItem returns the page view itself as its
            // key.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            View pageView = (View) object;
            ((ViewPager) container).removeView(pageView);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View pageView = pageViews.get(position);
            ((ViewPager) container).addView(pageView, 0);
            return pageView;
        }
    }
}
