/*
 * Hosts two pages in a ViewPager, FragmentLifeGoods at index 0 and FragmentShowGoods at index 1,
 * with a cursor image under two tabs. A tab click sets the selected state and the pager page. A
 * page change, from a swipe or a tab click, sets the selection again and animates the cursor from
 * the old index to the new one. initViews uses the views that getViews finds, so getViews must run
 * first. The cart provider is refreshed on resume once the menu exists.
 */
package com.valnorix.higo.ui.life_show;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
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
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ActivityHiAndShow extends BaseActivity implements View.OnClickListener {
    private TextView showTab, hiTab;
    private ImageView cursor;
    /**
     * offset1 and offset2 are the cursor's x positions under tab 0 and tab 1. span1 and span2 are
     * the widths of the two tab slots, and their ratio sets the cursor scale.
     */
    private int offset1 = 0;
    private int offset2 = 0;
    private float span1 = 0;
    private float span2 = 0;
    public ViewPager viewPager;
    private FragAdapter mFragAdapter;
    /**
     * Index of the page the cursor currently sits under. onPageSelected compares the new position
     * with it to choose the animation direction.
     */
    private int currIndex = 0;
    public CartActionProvider cartActionProvider;

    public static void open(Activity activity) {
        Intent intent = new Intent(activity, ActivityHiAndShow.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hi_and_show);
    }

    @Override
    protected void getViews() {
        showTab = (TextView) findViewById(R.id.xinYuanDan);
        hiTab = (TextView) findViewById(R.id.everBuy);
        cursor = (ImageView) findViewById(R.id.cursor);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initViews() {
        initTooBar();
        initImageView();
        initMyViews();
    }

    @Override
    protected void setListeners() {
        showTab.setOnClickListener(this);
        hiTab.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initMyViews() {
        // The everBuy tab belongs to page 0, so it starts selected to match the pager's initial
        // page.
        hiTab.setSelected(true);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FragmentLifeGoods());
        fragments.add(new FragmentShowGoods());
        mFragAdapter = new FragAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mFragAdapter);
    }

    private void initImageView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // screenW / 2 is integer division done before the conversion to float, so an odd width
        // drops half a pixel. For example, 1081 gives span1 = 540.0 and offset2 = 540.
        span1 = screenW / 2;
        span2 = screenW / 2;
        offset1 = 0;
        offset2 = offset1 + (int) span1;
        ViewGroup.LayoutParams params = cursor.getLayoutParams();
        // The cursor is sized to one tab slot, which is half the screen width.
        params.width = (int) span1;
        cursor.setLayoutParams(params);
        // A 10 ms translate to offset1 with fillAfter parks the cursor under tab 0. Because
        // offset1 is 0, it starts at the left edge.
        TranslateAnimation animation = new TranslateAnimation(0, offset1, 0, 0);
        animation.setDuration(10);
        animation.setFillAfter(true);
        cursor.startAnimation(animation);
    }

    private void initTooBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("示例店铺");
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
    public void onClick(View v) {
        switch (v.getId()) {
            // xinYuanDan maps to page 1 and everBuy to page 0. When the page actually changes,
            // setCurrentItem fires onPageSelected, which applies the same selection and animates
            // the cursor.
            case R.id.xinYuanDan:
                showTab.setSelected(true);
                hiTab.setSelected(false);
                viewPager.setCurrentItem(1);
                break;
            case R.id.everBuy:
                showTab.setSelected(false);
                hiTab.setSelected(true);
                viewPager.setCurrentItem(0);
                break;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.only_cart_menu, menu);
        MenuItem item = menu.findItem(R.id.cart);
        cartActionProvider = (CartActionProvider) MenuItemCompat.getActionProvider(item);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(cartActionProvider!=null)
            cartActionProvider.updateOlnyCount();
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        Animation transAnimation, scaleAnimation;
        AnimationSet animationSet;

        @Override
        public void onPageSelected(int position) {

            switch (position) {
                case 0:
                    showTab.setSelected(false);
                    hiTab.setSelected(true);
                    if (currIndex == 1) {
                        // Example on a 1080 px screen: going back to page 0 slides the cursor from
                        // x 540 to 0. span2 / span1 is 1, so the scale keeps its width, pivoted at
                        // its left edge and vertical centre.
                        transAnimation = new TranslateAnimation(offset2, offset1, 0, 0);
                        scaleAnimation = new ScaleAnimation(span2 / span1, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
                    }
                    break;
                case 1:
                    showTab.setSelected(true);
                    hiTab.setSelected(false);
                    if (currIndex == 0) {
                        // Mirror of the page-0 case: the cursor slides from offset1 to offset2,
                        // with the scale going from 1 to span2 / span1.
                        transAnimation = new TranslateAnimation(offset1, offset2, 0, 0);
                        scaleAnimation = new ScaleAnimation(1, span2 / span1, 1, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);

                    }
                    break;
            }
            // currIndex is updated before the animation starts, so the next page change measures
            // from this page.
            currIndex = position;
            // The set shares one interpolator across both animations. Fill-before and fill-after
            // on the set and on both children keep the cursor drawn at its end position after the
            // 200 ms run, because the animation does not move the view's layout position.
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

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Pager adapter backed by a fixed list: page i is fragments.get(i), so the page order is the
     * list order that initMyViews builds.
     */
    public class FragAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public FragAdapter(FragmentManager fm) {
            super(fm);
        }

        public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


}
