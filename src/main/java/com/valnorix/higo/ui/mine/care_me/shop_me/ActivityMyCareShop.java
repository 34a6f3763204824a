/*
 * Hosts a two-tab screen of followed shops: a ViewPager holds a MyEverBuyShopView and a
 * MyEverGoShopView, and the everBuy/everGo labels plus an underline cursor track which page is
 * shown. Tapping a label sets the pager's current item, and the page-change listener updates label
 * selection, reports the tab to BIUtil and slides the cursor between the two half-width offsets
 * computed in initImageView. The toolbar carries a cart action, whose count is refreshed in
 * onResume once the options menu has created it.
 */
package com.valnorix.higo.ui.mine.care_me.shop_me;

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
import com.valnorix.higo.ui.CartActionProvider;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的Shop
 */
public class ActivityMyCareShop extends BaseActivity implements View.OnClickListener {
    private TextView everBuy, everGo;
    private ImageView cursor;
    public CartActionProvider cartActionProvider;
    public ViewPager viewPager;
    public List<View> listViews = new ArrayList<>();
    private CareShopPagerAdapter careShopPagerAdapter;
    private MyEverBuyShopView myEverBuyShopView;
    private MyEverGoShopView myEverGoShopView;
    /**
     * offset1 and offset2 are the cursor x positions for tab 0 and tab 1; currIndex is the last
     * selected page and picks the animation direction.
     */
    private int offset1 = 0, offset2 = 0, currIndex = 0;
    /**
     * Cursor widths for the two tabs. Both are half the screen width, so the span2/span1 ratio
     * used for scaling is 1.
     */
    private float span1 = 0, span2 = 0;

    public static void open(Context activity) {
        // Starts the screen with a bare Intent that carries no extras.
        Intent intent = new Intent(activity, ActivityMyCareShop.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page name is set before super.onCreate and matches the page string given to the cart
        // provider in onCreateOptionsMenu.
        setPageName("A_AttentionShop");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_care_shop);
    }

    @Override
    protected void getViews() {
        everBuy = (TextView) findViewById(R.id.everBuy);
        everGo = (TextView) findViewById(R.id.everGo);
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
        everBuy.setOnClickListener(this);
        everGo.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initMyViews() {
        // Both page views are created once and kept in listViews. The pager adapter adds and
        // removes these same instances rather than building new ones.
        myEverBuyShopView = new MyEverBuyShopView(this);
        myEverGoShopView = new MyEverGoShopView(this);
        listViews.add(myEverBuyShopView);
        listViews.add(myEverGoShopView);
        careShopPagerAdapter = new CareShopPagerAdapter();
        viewPager.setAdapter(careShopPagerAdapter);
    }

    /*初始化标签的动画*/
    private void initImageView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenW = dm.widthPixels;
        // Integer division runs before the float assignment. A 1080-pixel-wide screen gives span1
        // = span2 = 540 and offset2 = 540, so the cursor spans exactly one tab.
        span1 = (screenW) / 2;
        span2 = (screenW) / 2;

        offset1 = 0;
        offset2 = offset1 + (int) span1;     // 计算偏移量

        // 设置游标图片的宽度
        ViewGroup.LayoutParams params = cursor.getLayoutParams();
        params.width = (int) span1;
        cursor.setLayoutParams(params);

        // Translating from 0 to offset1, which is 0, with fillAfter parks the cursor under the
        // first tab at startup.
        TranslateAnimation animation = new TranslateAnimation(0, offset1, 0, 0);// 平移动画
        animation.setDuration(10);
        animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
        cursor.startAnimation(animation);// 执行动画
    }

    private void initTooBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("关注的店铺");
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
            case R.id.everGo:
                everBuy.setSelected(false);
                everGo.setSelected(true);
                // Selection is set here and again in onPageSelected. setCurrentItem fires
                // onPageSelected when the page actually changes, and that callback runs the cursor
                // animation.
                viewPager.setCurrentItem(1);
                break;
            case R.id.everBuy:
                everBuy.setSelected(true);
                everGo.setSelected(false);
                viewPager.setCurrentItem(0);
                break;
        }
    }

    /*实现有条目的点击事件和滑动事件的切换*/
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private Animation transAnimation;
        private Animation scaleAnimation;
        private AnimationSet animationSet;

        // 当滑动切换界面的时候调用该方法
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0: //点击切换按钮或者滑动切换到第一页的时候会被调用
                    BIUtil.onMyCareShopFunction("buy");
                    everBuy.setSelected(true); //按钮的字体颜色修改
                    everGo.setSelected(false);
                    //当游标不在最左边的时候
                    if (currIndex == 1) {
                        // Going from tab 1 to tab 0 slides the cursor from offset2 back to
                        // offset1. The scale goes from span2/span1 to 1, which is 1 to 1 with
                        // equal spans.
                        transAnimation = new TranslateAnimation(offset2, offset1, 0, 0);
                        scaleAnimation = new ScaleAnimation(span2 / span1, 1f, 1, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
                    }
                    break;
                case 1:
                    BIUtil.onMyCareShopFunction("go_over");
                    everBuy.setSelected(false);
                    everGo.setSelected(true);
                    //当游标不在最右边的时候
                    if (currIndex == 0) {
                        // The reverse slide from offset1 to offset2, with the scale pivoted on the
                        // cursor's left edge and centred vertically.
                        transAnimation = new TranslateAnimation(offset1, offset2, 0, 0);
                        scaleAnimation = new ScaleAnimation(1f, span2 / span1, 1, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
                    }
                    break;
            }
            // 把当前页卡条目编号赋值保存，用于下次的比较
            currIndex = position;

            // AnimationSet(true) shares one interpolator across both animations. fillAfter on the
            // set and on each child keeps the cursor drawn at its end position, since view
            // animations move only the drawing and not the view's layout.
            animationSet = new AnimationSet(true);
            animationSet.setFillAfter(true);
            animationSet.setFillBefore(true);
            transAnimation.setFillBefore(true);
            transAnimation.setFillAfter(true);
            scaleAnimation.setFillBefore(true);
            scaleAnimation.setFillAfter(true);
            // Both animations run for 200 ms together, so the slide and any width change finish at
            // the same moment.
            transAnimation.setDuration(200);
            scaleAnimation.setDuration(200);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(transAnimation);
            // 执行滑动动画
            cursor.startAnimation(animationSet);// 执行动画
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public class CareShopPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The count follows listViews, which initMyViews fills with two views.
            return listViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view itself is added and returned as the page key, which lets
            // isViewFromObject compare by identity.
            container.addView(listViews.get(position));
            return listViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view on destroy lets instantiateItem add the same instance again when
            // the page comes back.
            container.removeView(listViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.only_cart_menu, menu);
        MenuItem item = menu.findItem(R.id.cart);
        // The provider is kept for onResume and stays null until this menu is created, which is
        // why onResume checks it for null.
        cartActionProvider = (CartActionProvider) MenuItemCompat.getActionProvider(item);
        cartActionProvider.setPage("A_AttentionShop");
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cartActionProvider != null) {
            // The cart count is refreshed every time the screen resumes, not only when the menu is
            // first built.
            cartActionProvider.updateOlnyCount();
        }
    }
}
