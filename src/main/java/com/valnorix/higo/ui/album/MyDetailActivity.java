/*
 * Shows the signed-in user's profile screen. The name and avatar come from the locally stored
 * account. The VIP badge is fetched from the server whenever the screen resumes, and the result is
 * written back into that account. Below the header, a ViewPager tied to a tab strip holds two
 * fragment pages, albums and unboxing posts, and an intent extra can open it on the second page.
 * Tapping the avatar opens settings and records analytics, and the back arrow leaves the screen.
 */
package com.valnorix.higo.ui.album;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.buyerCircle.new_circle.ParallaxPagerTransformer;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.model.MineCenterModel;
import com.valnorix.higo.ui.setting.ActivitySetting;
import com.valnorix.higo.utils.ImageUtils;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.PagerSlidingTabStrip;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class MyDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ImageView mGoBack;
    private PagerSlidingTabStrip mTab;
    private ViewPager mViewPager;
    private ImageView mVipImage;
    private ImageView mMyBackGround;
    private TextView mName;
    private FrameLayout mAvatarLayout;
    private ImageView mAvatar;

    /**
     * Builds the layout, then applies the optional start page and styles the tab strip. Both steps
     * use mViewPager and mTab, which are only assigned in getViews, so they rely on getViews
     * having run during setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_detail);
        initData();
        initTabsValue();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge request is skipped while the user still needs to log in. Otherwise it repeats
        // on every resume, so the badge is refreshed each time the screen returns to the
        // foreground.
        if (!HiGo.getInstance().needToLogin()) {
            getCellData();
        }
    }

    /**
     * 设置PagerSlidingTabStrip的属性
     */
    private void initTabsValue() {
        mTab.setIndicatorColor(getResources().getColor(R.color.common_red));
        // A colour value of 0 is fully transparent ARGB, so no dividers are drawn between the
        // tabs.
        mTab.setDividerColor(0);
        mTab.setBackgroundColor(getResources().getColor(R.color.title_bar_bg));
        // With the PX unit, applyDimension returns the value unchanged, so the underline is
        // exactly one physical pixel on every screen.
        mTab.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                1, getResources().getDisplayMetrics()));
        // The DIP unit scales by screen density: on a density of 3.0, the 3 dp indicator becomes 9
        // px, and the int cast truncates any fraction.
        mTab.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                3, getResources().getDisplayMetrics()));
        mTab.setTextColor(getResources().getColor(R.color.second_tab_text_color));
        mTab.setTextSize(14);
        mTab.setSelectedTextColor(getResources().getColor(R.color.common_red));
        // Expanding makes the tabs share the full width, so each of the two tabs takes half.
        mTab.setShouldExpand(true);
    }

    /**
     * 获取用户信息
     */
    private void getCellData() {
        // The request is sent with an empty parameter list.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_CENTER_CONFIG_GET_LIST,
                new RequestListener<MineCenterModel>() {
                    @Override
                    public void onException(RequestException e) {
                    }

                    @Override
                    public void onComplete(MineCenterModel minePageModel) {
                        // Only a non-null model with code 0 and data is applied. Any other
                        // response leaves the badge and the stored account as they were.
                        if (minePageModel != null && minePageModel.code == 0 &&
                                minePageModel.data != null) {
                            // A missing account or an empty icon hides the badge instead of
                            // leaving an earlier image on screen.
                            if ((minePageModel.data.account != null) && (!TextUtils.isEmpty(minePageModel.data.account.vip_icon))) {
                                mVipImage.setVisibility(View.VISIBLE);
                                ImageWrapper.with(MyDetailActivity.this).load(minePageModel.data.account.vip_icon)
                                        .placeholder(ImageWrapper.getTransparentDrawable())
                                        .into(mVipImage);
                            } else {
                                mVipImage.setVisibility(View.GONE);
                            }
                            // The VIP fields are copied into the shared account and persisted even
                            // when the icon is empty, so an empty value also clears the stored
                            // icon.
                            if (minePageModel.data.account != null) {
                                HiGo.getInstance().getAccount().vip_icon = minePageModel.data.account.vip_icon;
                                HiGo.getInstance().getAccount().vip_level = minePageModel.data.account.vip_level;
                                HiGo.getInstance().getAccount().saveToPreference();
                            }
                        }
                    }
                });
    }

    /**
     * 设置头像
     *
     * @param url 图片链接
     */
    private void updateAvatar(String url) {
        // A null or empty URL falls back to the bundled default avatar.
        if (TextUtils.isEmpty(url)) {
            mAvatar.setImageResource(R.drawable.icon_default_user);
        } else {
            // The transparent placeholder keeps the view blank until the rounded image has loaded.
            ImageWrapper.with(HiGo.getInstance()).load(
                    url).transform(ImageUtils.getRoundTransformation()).placeholder(
                    ImageWrapper.getTransparentDrawable()).into(mAvatar);
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initData() {
        String str = getIntent().getStringExtra("title");
        // "晒单" is the title that MyDetailAdapter gives page 1. A caller passing it lands on the
        // unboxing tab, while any other value or no extra keeps page 0. Passing false jumps there
        // without a scroll animation.
        if (str != null && str.equals("晒单")) {
            mViewPager.setCurrentItem(1, false);
        }
    }

    @Override
    protected void getViews() {
        mGoBack = (ImageView) findViewById(R.id.activity_my_detail_go_back);
        mGoBack.setImageDrawable(Util.getNavigationIcon(this));
        mVipImage = (ImageView) findViewById(R.id.activity_my_detail_vip_icon);
        mMyBackGround = (ImageView) findViewById(R.id.activity_my_detail_my_background);
        mName = (TextView) findViewById(R.id.activity_my_detail_name);
        mAvatar = (ImageView) findViewById(R.id.activity_my_detail_avatar);
        mTab = (PagerSlidingTabStrip) findViewById(R.id.activity_my_detail_tabs);
        mViewPager = (ViewPager) findViewById(R.id.activity_my_detail_view_pager);
    }

    @Override
    protected void initViews() {
        // The name and avatar are read from the cached account, not from the network. Only the
        // avatar gets the click listener here; the back arrow is wired in setListeners.
        mAvatarLayout = (FrameLayout) findViewById(R.id.activity_my_detail_avatarLayout);
        mAvatar.setOnClickListener(this);
        Account account = HiGo.getInstance().getAccount();
        mName.setText(account.nickName);
        mMyBackGround.setImageResource(R.drawable.mine_bg);
        updateAvatar(account.avatar);
        mViewPager.addOnPageChangeListener(this);
        ParallaxPagerTransformer transformer = new ParallaxPagerTransformer();
        // false keeps the normal drawing order of pages while the parallax transformer moves them.
        mViewPager.setPageTransformer(false, transformer);
        MyDetailAdapter adapter = new MyDetailAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // The tab strip is bound after the adapter is set, because it reads the page count and
        // titles from the pager's adapter.
        mTab.setViewPager(mViewPager);
        onPageSelected(0);
    }

    @Override
    protected void setListeners() {
        mGoBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the avatar share this listener and are told apart by view id.
        switch (v.getId()) {
            case R.id.activity_my_detail_go_back:
                onBackPressed();
                break;
            case R.id.activity_my_detail_avatar:
                // Opens settings first, then records the tap twice: once through BIUtil and once
                // as a click event for page A_Personal with spm profile_Logo.
                ActivitySetting.open(this);
                //我的界面个人头像设置
                BIUtil.onMinePageProfile("logo");
                BIUtils.create().actionClick()
                        .setPage("A_Personal")
                        .setSpm(BIBuilder.createSpm("A_Personal", "profile_Logo"))
                        .execute();
                break;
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
     * Supplies a fixed two-page layout. A state adapter may destroy off-screen fragments and later
     * call getItem again, so getItem builds a new instance on each call.
     */
    private class MyDetailAdapter extends FragmentStatePagerAdapter {

        private MyDetailAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Only positions 0 and 1 are handled; any other position yields null. getCount keeps
            // the pager from asking for one.
            switch (position) {
                case 0:
                    fragment = new MyDetailAlbumListFragment();
                    break;
                case 1:
                    fragment = new UnboxingFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle = "";
            // Page titles follow the same positions as getItem, and any other position gets an
            // empty string.
            switch (position) {
                case 0:
                    pageTitle = "专辑";
                    break;
                case 1:
                    pageTitle = "晒单";
                    break;
            }
            return pageTitle;
        }

        @Override
        public int getCount() {
            // This count must match the cases in getItem and getPageTitle and the page index
            // chosen in initData.
            return 2;
        }
    }
}
