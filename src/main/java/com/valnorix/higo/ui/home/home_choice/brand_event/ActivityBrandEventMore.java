/*
 * Shows a screen that hosts a BrandEventMoreListFragment under a toolbar with a back arrow and a
 * cart menu item. onCreate builds the toolbar first, then attaches the fragment or reuses one the
 * fragment manager already holds, and in both cases hands it this activity. The fragment later
 * calls setTitle with a title from its data, and onResume refreshes the cart count once the menu
 * has created the provider.
 */
package com.valnorix.higo.ui.home.home_choice.brand_event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.ui.CartActionProvider;
import com.valnorix.higo.ui.main.BaseActivity;

/**
 * 品牌团
 */
public class ActivityBrandEventMore extends BaseActivity{

    private Toolbar toolbar;
    /**
     * Set in onCreateOptionsMenu and null until the menu is built, which is why onResume checks
     * it.
     */
    private CartActionProvider cartProvider = null;

    /**
     * Opens this screen from the given activity with a plain intent and no extras.
     */
    public static void start(Activity activity){
        // hot-patch hook: a non-null result replaces the original body
        if (PatchDispatcher.dispatch(null, 11975, new Object[]{activity}) == null) {
            activity.startActivity(new Intent(activity,ActivityBrandEventMore.class));
        }
        PatchDispatcher.dispatch(null, 11976, new Object[]{activity});
    }
    protected void initData() {

    }

    @Override
    protected void initViews() {
    }

    protected void initListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PatchDispatcher.dispatch(this, 11977, new Object[]{savedInstanceState}) == null) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_brand_event_more_main);
            initToolbar();
            FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
            // After a configuration change the fragment manager may already hold a fragment in
            // this container, so it is looked up first and only added when absent, which avoids a
            // second copy.
            BrandEventMoreListFragment listFragment=(BrandEventMoreListFragment)getSupportFragmentManager().findFragmentById(R.id.activity_brand_event_more_main_fragment);
            boolean isNewFragment=listFragment==null;
            if(isNewFragment){
                listFragment=new BrandEventMoreListFragment();
            }
            // Called for both a new and a found fragment so that parserJson can reach this
            // activity's setTitle.
            listFragment.setActivity(this);
            if(isNewFragment){
                transaction.add(R.id.activity_brand_event_more_main_fragment,listFragment);
            }
            // Committed even when nothing was added, in which case the transaction is empty.
            transaction.commit();
        }
        PatchDispatcher.dispatch(this, 11978, new Object[]{savedInstanceState});
    }
    @Override
    protected void onResume() {
        if (PatchDispatcher.dispatch(this, 11979, new Object[0]) == null) {
            super.onResume();
            if (cartProvider != null) {
                cartProvider.updateCount();
            }
        }
        PatchDispatcher.dispatch(this, 11980, new Object[0]);
    }
    private void initToolbar(){
        if (PatchDispatcher.dispatch(this, 11981, new Object[0]) == null) {
            toolbar = (Toolbar) findViewById(R.id.activity_brand_event_more_main_toolbar);
            toolbar.setTitle("");
            toolbar.setSubtitle("品牌团列表");
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            toolbar.setNavigationOnClickListener(new BrandEventBackListener(this));
        }
        PatchDispatcher.dispatch(this, 11982, new Object[0]);
    }
    /**
     * Puts the title into the subtitle slot and clears the main title. Null or empty titles, and
     * calls made before initToolbar has set the toolbar, leave the toolbar unchanged.
     */
    public void setTitle(String title){
        if(PatchDispatcher.dispatch(this, 11983, new Object[]{title}) == null && toolbar!=null&&!TextUtils.isEmpty(title)){
            toolbar.setTitle("");
            toolbar.setSubtitle(title);
        }
        PatchDispatcher.dispatch(this, 11984, new Object[]{title});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The result of this dispatch is not checked, so the menu is always inflated.
        PatchDispatcher.dispatch(this, 11985, new Object[]{menu});
        getMenuInflater().inflate(R.menu.title_menu_cart, menu);
        // Keeps the cart item's provider so onResume can refresh its count.
        cartProvider = (CartActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.cart));
        boolean created = super.onCreateOptionsMenu(menu);
        PatchDispatcher.dispatch(this, 11986, new Object[]{menu});
        return created;
    }

    /**
     * Navigation click handler that closes the activity it was given.
     */
    static class BrandEventBackListener implements View.OnClickListener {
        private final ActivityBrandEventMore activity;

        BrandEventBackListener(ActivityBrandEventMore activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
