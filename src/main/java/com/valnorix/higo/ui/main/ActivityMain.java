/*
 * Hosts the four main tabs as fragments in one container and switches between them by showing and
 * hiding. Tab selection comes from the "type" extra, both at creation and through onNewIntent, or
 * from a click on a tab button. EventBus delivers the login event that rebuilds the mine tab, so
 * the screen registers in onCreate and unregisters in onDestroy. At start it also asks for the
 * privacy terms if they have not been accepted, and stores the server's tab list in
 * CommonPreference.
 */
package com.valnorix.higo.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.ui.discovery.FragementDiscovery;
import com.valnorix.higo.ui.home.FragmentNewHome;
import com.valnorix.higo.ui.home.higo_society.HIGOSocietyFragment;
import com.valnorix.higo.ui.mine.FragmentMine;
import com.valnorix.higo.ui.mine.care_me.like_me.ActivityMyWishList;
import com.valnorix.higo.ui.mine.new_mine_page.ActivityMyShowList;
import com.valnorix.higo.ui.mine.new_mine_page.ActivityOrderList;
import com.valnorix.higo.ui.mine.privacy.Constant;
import com.valnorix.higo.ui.mine.privacy.PrivacyDialog;
import com.valnorix.higo.ui.mine.privacy.PrivacyModel;
import com.valnorix.higo.ui.mine.privacy.PrivacySharedPreference;
import com.valnorix.higo.ui.mine.wallet.MineWalletFragment;
import com.valnorix.higo.ui.shareview.ActivityShareViewNew;
import com.valnorix.higo.ui.shareview.ShareModelNew;
import com.valnorix.higo.utils.BannerUtil;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.ServerConfUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;

/**
 * The tabbed main screen: home, brand (discovery), group (the HIGO society page) and mine. The
 * intent extra "type" picks the tab (TYPE_*), or the mine tab with one of its pages (kMine*); a
 * "banner" extra from the splash is opened once the screen is up. The cart is reached from the
 * cart menu item of each tab's title bar.
 */
public class ActivityMain extends BaseActivity implements View.OnClickListener {
    public static final String TYPE_HOME = "home";
    public static final String TYPE_BRAND = FragementDiscovery.kFragmentDiscovery;
    public static final String TYPE_GROUP = HIGOSocietyFragment.kFragmentSociety;
    public static final String TYPE_MINE = "mine";
    public static final String kMineOrder = "mine_order";
    public static final String kMineShow = "mine_show";
    public static final String kMineWallet = "mine_wallet";
    public static final String kMineHeart = "mine_heart";

    /**
     * TABS and TAB_IDS are parallel arrays: index i names a tab and its button. The order also
     * fixes the group tab's position, 2, that loadTabList looks up in the server's list.
     */
    private static final String[] TABS = {TYPE_HOME, TYPE_BRAND, TYPE_GROUP, TYPE_MINE};
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_brand, R.id.tab_group, R.id.tab_mine};

    /**
     * Null until the first showTab call; handleIntent uses that to know the screen has just
     * started.
     */
    private String currentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root screen: an edge swipe must not close the app.
        getSwipeBackLayout().setEnabled(false);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        // The tab is set up before the banner is opened, so the banner's page lies on top of a
        // screen that already shows a tab.
        handleIntent(getIntent());
        BannerModel banner = (BannerModel) getIntent().getSerializableExtra("banner");
        if (banner != null) {
            BannerUtil.getInstance().onClickBanner(banner, this);
        }
        showPrivacyDialog();
        loadTabList();
    }

    @Override
    protected void setListeners() {
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this intent rather than the one the
        // activity was created with.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * The server configuration (and its tip dialogs) is fetched again on return, at most every
     * three minutes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ServerConfUtil.update();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                showTab(TABS[i]);
            }
        }
    }

    /**
     * A mine page key opens the mine tab with that page on top; an unknown or missing type keeps
     * the current tab (home at the start).
     */
    private void handleIntent(Intent intent) {
        String type = intent == null ? null : intent.getStringExtra("type");
        if (kMineWallet.equals(type)) {
            gotoWallet();
        } else if (kMineOrder.equals(type) || kMineShow.equals(type) || kMineHeart.equals(type)) {
            showTab(TYPE_MINE);
            // kMineOrder opens the order list, kMineShow the show list, and the remaining key,
            // kMineHeart, the wish list.
            Class<?> page = kMineOrder.equals(type) ? ActivityOrderList.class
                    : kMineShow.equals(type) ? ActivityMyShowList.class : ActivityMyWishList.class;
            startActivity(new Intent(this, page));
        } else if (isTab(type)) {
            showTab(type);
            if (TYPE_BRAND.equals(type)) {
                // The brand tab opens on its brand page rather than the category page.
                ((FragementDiscovery) getSupportFragmentManager().findFragmentByTag(type)).showTab(0);
            }
        } else if (currentType == null) {
            // Reached only when no tab has been shown yet; an unknown type arriving through
            // onNewIntent leaves the current tab as it is.
            showTab(TYPE_HOME);
        }
    }

    /**
     * A null type gives false, because equals(null) is false for every tab name.
     */
    private static boolean isTab(String type) {
        for (String tab : TABS) {
            if (tab.equals(type)) {
                return true;
            }
        }
        return false;
    }

    private Fragment newTab(String type) {
        if (TYPE_BRAND.equals(type)) {
            return new FragementDiscovery();
        } else if (TYPE_GROUP.equals(type)) {
            return new HIGOSocietyFragment();
        } else if (TYPE_MINE.equals(type)) {
            return new FragmentMine();
        }
        // Any type not matched above, including TYPE_HOME, gets the home fragment.
        return new FragmentNewHome();
    }

    /**
     * Tabs are created once and then shown or hidden, so each keeps its state and gets
     * onHiddenChanged when it comes back.
     */
    private void showTab(String type) {
        FragmentManager fm = getSupportFragmentManager();
        // Popping the back stack removes the wallet overlay added by gotoWallet. It is skipped
        // once state is saved, because popBackStackImmediate throws IllegalStateException at that
        // point.
        if (!fm.isStateSaved()) {
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction ft = fm.beginTransaction();
        for (String tab : TABS) {
            Fragment f = fm.findFragmentByTag(tab);
            if (tab.equals(type)) {
                if (f == null) {
                    ft.add(R.id.main_content, newTab(tab), tab);
                } else {
                    ft.show(f);
                }
            } else if (f != null && !f.isHidden()) {
                ft.hide(f);
            }
        }
        // Allowing state loss lets a tab switch go through even after onSaveInstanceState.
        // Executing the pending transactions at once means the fragment can be found by its tag as
        // soon as this method returns.
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
        currentType = type;
        for (int i = 0; i < TABS.length; i++) {
            // Marks only the button of the shown tab as selected and clears the others.
            findViewById(TAB_IDS[i]).setSelected(TABS[i].equals(type));
        }
    }

    public Fragment getCurrentFragment() {
        return currentType == null ? null : getSupportFragmentManager().findFragmentByTag(currentType);
    }

    /**
     * The wallet (the user's money papers) opens over the mine tab; back returns to the tab.
     */
    public void gotoWallet() {
        // showTab runs first so the mine fragment exists and has been committed before it is
        // looked up and hidden. Back pops this transaction, which removes the wallet and shows the
        // mine tab again.
        showTab(TYPE_MINE);
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction()
                .hide(fm.findFragmentByTag(TYPE_MINE))
                .add(R.id.main_content, new MineWalletFragment(), kMineWallet)
                .addToBackStack(kMineWallet)
                .commitAllowingStateLoss();
    }

    /**
     * Share asked by the web page of a tab: opens the share screen with the page's share info.
     */
    public void shareToMore(ShareInfoModel shareInfo) {
        if (shareInfo == null) {
            return;
        }
        ShareModelNew shareModel = new ShareModelNew();
        shareModel.shareUrl = shareInfo.shareUrl;
        shareModel.shareTitle = shareInfo.shareTitle;
        shareModel.shareDesc = shareInfo.shareDesc;
        shareModel.shareImage = shareInfo.shareImage;
        shareModel.shareUrlForMiniProgram = shareInfo.shareUrlForMiniProgram;
        shareModel.isCard = false;
        // The share screen gets a card-less model copied field by field; 115 is passed through
        // unchanged.
        ActivityShareViewNew.open(this, shareModel, 115);
    }

    /**
     * After a login the mine tab is built again, so it shows the new account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchMineFragment(SwitchMineFragmentEvent event) {
        Fragment mine = getSupportFragmentManager().findFragmentByTag(TYPE_MINE);
        if (mine != null) {
            // After the removal is executed, the tag lookup in showTab finds nothing and creates a
            // new FragmentMine. If another tab is current, the mine tab is only rebuilt the next
            // time it is shown.
            getSupportFragmentManager().beginTransaction().remove(mine).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
            if (TYPE_MINE.equals(currentType)) {
                showTab(TYPE_MINE);
            }
        }
    }

    /**
     * The tab list names the group tab's page (the society web page); it is kept for the tab and
     * for the login page's buttons.
     */
    private void loadTabList() {
        APIWrapper.get(this, ServerConfig.URL_SERVER_TAB_LIST, null, false, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
            }

            @Override
            public void onComplete(String response) {
                MainTabAndUrlModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, MainTabAndUrlModel.class);
                if (model == null || model.code != 0 || model.data == null || model.data.list == null) {
                    return;
                }
                // The whole response is stored for the login page's buttons even when the group
                // entry has no URL.
                CommonPreference.updateLoginButtonList(response);
                int group = Arrays.asList(TABS).indexOf(TYPE_GROUP);
                // With four list entries, entry 2's URL is saved as the society page. A list of
                // two entries, or an empty URL, leaves the saved URL unchanged.
                if (model.data.list.size() > group && !TextUtils.isEmpty(model.data.list.get(group).url)) {
                    CommonPreference.setHIGOSocietyUrl(model.data.list.get(group).url);
                }
            }
        });
    }

    /**
     * Until the user agrees, the privacy terms are asked for at each start; declining leaves the
     * app.
     */
    private void showPrivacyDialog() {
        // Once the terms are accepted, no request is sent at all.
        if (PrivacySharedPreference.isAgreePrivacy(this)) {
            return;
        }
        APIWrapper.get(this, Constant.PRIVACY_CONTENT_URL, null, false, new RequestListener<PrivacyModel>() {
            @Override
            public void onException(RequestException e) {
            }

            @Override
            public void onComplete(PrivacyModel model) {
                // The isFinishing check keeps a dialog from being attached to a closing screen.
                // With setCancelable(false), back and outside touches do not dismiss it.
                if (!isFinishing() && model != null && model.code == 0 && model.data != null) {
                    PrivacyDialog dialog = new PrivacyDialog(ActivityMain.this);
                    dialog.setData(model);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });
    }
}
