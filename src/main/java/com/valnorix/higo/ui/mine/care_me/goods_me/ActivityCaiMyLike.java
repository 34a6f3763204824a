/*
 * Screen with two tabs over a ViewPager: page 0 holds the viewed-goods view and page 1 the
 * guess-you-like view. Tapping a tab label selects it and moves the pager. The page-change
 * listener logs an analytics event, updates both labels and slides a cursor image between two
 * horizontal offsets. The base-class hooks getViews, initViews and setListeners fill and wire the
 * fields that later steps read. A cart action provider in the toolbar menu has its count refreshed
 * each time the screen resumes.
 */
package com.valnorix.higo.ui.mine.care_me.goods_me;

import android.content.Context;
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
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.CartActionProvider;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ActivityCaiMyLike extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null until onCreateOptionsMenu runs, which is why onResume checks it before use.
     */
    public CartActionProvider cartActionProvider;
    private TextView caiYouLike, everGo;
    private ImageView cursor;
    /**
     * offset1 and offset2 are the cursor's x positions under the first and second tab, and span1
     * and span2 are the widths for each. Example: a 1080 px screen gives span 540, offset1 0 and
     * offset2 540.
     */
    private int offset1 = 0;
    private int offset2 = 0;

    private float span1 = 0.0f;
    private float span2 = 0.0f;
    /**
     * Last selected page. onPageSelected compares it with the new position to pick the direction
     * of the cursor animation.
     */
    private int currIndex = 0;
    public ViewPager viewPager;
    private CaiYouLikePagerAdapter caiYouLikePagerAdapter;
    private CaiYouLikeGoodsView caiYouLikeGoodsView;
    private YouEverLookGoodsView youEverLookGoodsView;
    /**
     * The order sets the page index: the viewed-goods view is page 0 and the guess view is page 1,
     * matching the indices used in onClick.
     */
    public List<View> listViews = new ArrayList<>();

    public static void open(Context activity) {
        Intent intent = new Intent(activity, ActivityCaiMyLike.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The same page tag "A_GuessLike" is given to the cart provider and to every analytics
        // event on this screen.
        setPageName("A_GuessLike");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cai_my_like);
    }

    @Override
    protected void getViews() {
        caiYouLike = (TextView) findViewById(R.id.caiYouLike);
        everGo = (TextView) findViewById(R.id.everGo);
        cursor = (ImageView) findViewById(R.id.cursor);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initViews() {
        // Both calls read fields that getViews looked up, cursor in initImageView and viewPager in
        // initMyViews, so getViews must run first or they hit null.
        initTooBar();
        initImageView();
        initMyViews();
    }

    @Override
    protected void setListeners() {
        caiYouLike.setOnClickListener(this);
        everGo.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initMyViews() {
        caiYouLikeGoodsView = new CaiYouLikeGoodsView(ActivityCaiMyLike.this);
        youEverLookGoodsView = new YouEverLookGoodsView(ActivityCaiMyLike.this);
        listViews.add(youEverLookGoodsView);
        listViews.add(caiYouLikeGoodsView);
        caiYouLikePagerAdapter = new CaiYouLikePagerAdapter();
        viewPager.setAdapter(caiYouLikePagerAdapter);
    }

    /**
     * Sizes the cursor to one tab's width and parks it at offset1 with a 10 ms translate that
     * keeps its end state.
     */
    private void initImageView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // screenW / 2 is integer division before widening to float, so an odd width such as 1081
        // gives 540. Both spans are equal, so the span2 / span1 ratio in the scale animations is
        // 1.0 and only the translation visibly moves the cursor.
        span1 = screenW / 2;
        span2 = screenW / 2;
        offset1 = 0;//计算偏移量
        offset2 = offset1 + (int) span1;
        ViewGroup.LayoutParams params = cursor.getLayoutParams();
        params.width = (int) span1;
        cursor.setLayoutParams(params);
        Animation animation = new TranslateAnimation(0, offset1, 0, 0);
        animation.setDuration(10);
        animation.setFillAfter(true);
        cursor.startAnimation(animation);
    }

    private void initTooBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The subtitle carries the visible heading while the title is blanked.
        toolbar.setSubtitle("我的足迹");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(ActivityCaiMyLike.this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Marks the tapped label selected at once. The pager's listener then repeats the
        // selection, logs the event and moves the cursor when the page changes.
        switch (v.getId()) {
            case R.id.everGo:
                caiYouLike.setSelected(false);
                everGo.setSelected(true);
                viewPager.setCurrentItem(0);
                break;
            case R.id.caiYouLike:
                caiYouLike.setSelected(true);
                everGo.setSelected(false);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.only_cart_menu, menu);
        MenuItem item = menu.findItem(R.id.cart);
        // The cast requires the cart item in only_cart_menu to declare a CartActionProvider.
        cartActionProvider = (CartActionProvider) MenuItemCompat.getActionProvider(item);
        cartActionProvider.setPage("A_GuessLike");
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cartActionProvider != null) {
            cartActionProvider.updateOlnyCount();
        }
    }

    /**
     * Serves the two views in listViews directly. instantiateItem returns the view itself as the
     * page key, so isViewFromObject is a plain identity check.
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

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Kept across calls: when the position equals currIndex, the previous animation objects
         * are started again.
         */
        private Animation transAnimation, scaleAnimation;
        private AnimationSet animationSet;

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * When currIndex already equals position, no new animation is built and the previous objects
         * run again; on the very first selection they are still null. This applies if page 0 is
         * reported while currIndex is 0.
         */
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    // Page 0 logs tab index 1 with its label, while page 1 below logs tab index 0.
                    BIUtils.create().actionClick().setPage("A_GuessLike").setSpm(BIBuilder.createSpm("A_GuessLike", "tab", 1)).setCtx(CTXBuilder.create().kv("name", "逛过的").build()).execute();
                    BIUtil.onCaiMyLikeFunction("go_over");
                    caiYouLike.setSelected(false);
                    everGo.setSelected(true);
                    // Only a move from page 1 builds a new reverse animation. With the 1080 px
                    // example it translates from 540 back to 0.
                    if (currIndex == 1) {
                        transAnimation = new TranslateAnimation(offset2, offset1, 0, 0);
                        scaleAnimation = new ScaleAnimation(span2 / span1, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
                    }
                    break;
                case 1:
                    BIUtils.create().actionClick().setPage("A_GuessLike").setSpm(BIBuilder.createSpm("A_GuessLike", "tab", 0)).setCtx(CTXBuilder.create().kv("name", "猜你喜欢").build()).execute();
                    BIUtil.onCaiMyLikeFunction("like");
                    caiYouLike.setSelected(true);
                    everGo.setSelected(false);
                    if (currIndex == 0) {
                        transAnimation = new TranslateAnimation(offset1, offset2, 0, 0);
                        scaleAnimation = new ScaleAnimation(1.0f, span2 / span1, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
                    }
                    break;
                default:
                    break;
            }
            // Updated before the animation starts, so the next selection compares against this
            // page.
            currIndex = position;
            // A fresh set each time, with fill before and after on the set and both parts, so the
            // cursor stays at the end position once the 200 ms run ends.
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
