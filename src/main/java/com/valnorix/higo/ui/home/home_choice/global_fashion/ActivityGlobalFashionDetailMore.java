/*
 * Hosts one list fragment that shows either the topics of a fashion id or a topic search for a
 * brand name. The choice depends on which extra the launching intent carries. Each static opener
 * puts in one extra. onCreate reads the fashion id; when it is empty, it hands the brand name to
 * the fragment and sets a fixed subtitle. An existing fragment in the container is reused,
 * otherwise a new one is added. setTitle shows titles as the toolbar subtitle, and the fragment
 * also calls it once data arrives. The cart provider from the options menu refreshes its count on
 * each resume.
 */
package com.valnorix.higo.ui.home.home_choice.global_fashion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.valnorix.higo.R;
import com.valnorix.higo.bi.BIRequest;
import com.valnorix.higo.ui.CartActionProvider;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.Util;

public class ActivityGlobalFashionDetailMore extends BaseActivity {

    public static final String KEY_FASHION_ID = "fashion_id";
    public static final String KEY_FASHION_BARAND = "brand_name";

    private Toolbar mToolbar;
    
    private CartActionProvider mCartActionProvider = null;

    private String mFashionId = null;

    /**
     * The eventId goes under KEY_FASHION_ID, so onCreate takes the fashion-id branch when it is
     * non-empty.
     */
    public static void open(Activity activity, String eventId) {
        Intent i = new Intent(activity, ActivityGlobalFashionDetailMore.class);
        i.putExtra(KEY_FASHION_ID, eventId);
        activity.startActivity(i);
    }

    /**
     * Puts only the brand name, so the fashion id read in onCreate is null and the brand-name
     * branch runs.
     */
    public static void openTopic(Activity activity, String brandName) {
        Intent i = new Intent(activity, ActivityGlobalFashionDetailMore.class);
        i.putExtra(KEY_FASHION_BARAND, brandName);
        activity.startActivity(i);
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPageName("A_TopicList");
        super.onCreate(savedInstanceState);
        mFashionId = getIntent().getStringExtra(KEY_FASHION_ID);
        
        setContentView(R.layout.activity_global_fashion_detail_more_main);
        // initToolsBar must follow setContentView because it looks up the toolbar in the inflated
        // layout. setTitle needs mToolbar assigned; until then it does nothing.
        initToolsBar();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After recreation the manager may already hold the fragment, and reusing it avoids adding
        // a second copy to the same container.
        FashionDetailMoreListFragment f = (FashionDetailMoreListFragment) fragmentManager
                .findFragmentById(R.id.activity_global_fashion_detail_more_main_fragment);
        boolean isNewFragment = f == null;
        if (isNewFragment) {
            f = new FashionDetailMoreListFragment();
        }
        // The setters run on both new and reused fragments, because plain fields on a fragment
        // instance are not restored by the framework.
        f.setContext(this);
        // An empty or missing fashion id selects brand mode, where the fragment uses the brand
        // name for its URL, params and parser.
        if (!TextUtils.isEmpty(mFashionId)) {
            f.setmFashionId(mFashionId);
        } else {
            String brandName = getIntent().getStringExtra(KEY_FASHION_BARAND);
            setTitle("专题");
            f.setBrandName(brandName);
        }
        
        // Only a new fragment is added; for a reused one, commit still runs on an empty
        // transaction.
        if (isNewFragment) {
            transaction.add(R.id.activity_global_fashion_detail_more_main_fragment, f);
        }
        transaction.commit();
        // Sends a page-view analytics request whose page name differs from the one passed to
        // setPageName at the start.
        BIRequest.create().actionPage().setH(BIUtil.getParamsR()).setPage("Topic_Search_List").execute();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The provider is only assigned in onCreateOptionsMenu, so a resume before the menu exists
        // finds it null.
        if (mCartActionProvider != null) {
        	mCartActionProvider.updateCount();
        }
    }
    
    private void initToolsBar() {
        mToolbar = (Toolbar) findViewById(R.id.activity_global_fashion_detail_more_main_toolbar);
        mToolbar.setTitle("");
        
        mToolbar.setSubtitle("更多专题列表");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(Util.getNavigationIcon(this));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityGlobalFashionDetailMore.this.finish();
            }
        });
    }

    /**
     * The text goes into the subtitle while the main title stays empty. A null or empty title
     * leaves the current subtitle unchanged.
     */
    public void setTitle(String title) {
        if (mToolbar != null && !TextUtils.isEmpty(title)) {
    		mToolbar.setTitle("");
            mToolbar.setSubtitle(title);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.title_menu_cart, menu);

        MenuItem item = menu.findItem(R.id.cart);
        // Kept so onResume can refresh the cart count when the user returns to this screen.
        mCartActionProvider = (CartActionProvider) MenuItemCompat.getActionProvider(item);
        mCartActionProvider.setPage("A_TopicList");
        return super.onCreateOptionsMenu(menu);
    }
}
