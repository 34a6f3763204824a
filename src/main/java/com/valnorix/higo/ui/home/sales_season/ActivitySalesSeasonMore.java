/*
 * Shows a paged list of sales events for one event id inside a single list fragment, under a
 * toolbar with a back arrow and a cart menu item. open() puts the id into the intent. onCreate
 * reads the id, builds the toolbar, and then hands this activity and the id to the fragment. The
 * fragment later calls setTitle with the title from the server. The cart provider is created in
 * onCreateOptionsMenu and is refreshed in onResume once it exists.
 */
package com.valnorix.higo.ui.home.sales_season;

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
import com.valnorix.higo.ui.CartActionProvider;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.Util;

/**
 * 活动更多
 *
 */
public class ActivitySalesSeasonMore extends BaseActivity {
    /**
     * Intent extra key: open() stores the event id under it and onCreate reads it back.
     */
    public static final String KEY_EVENT_ID = "event_id";
    private Toolbar mToolbar;
    private CartActionProvider mCartActionProvider = null;
    private String mEventId = null;

    public static void open(Activity activity, String eventId) {
        Intent intent = new Intent(activity, ActivitySalesSeasonMore.class);
        intent.putExtra(KEY_EVENT_ID, eventId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is null when the activity is started without this extra, and it is passed on to
        // the fragment as it is.
        mEventId = getIntent().getStringExtra(KEY_EVENT_ID);
        setContentView(R.layout.activity_sales_season_more_main);
        // The toolbar is set up before the fragment gets a reference to this activity, so a later
        // setTitle call finds mToolbar non-null.
        initToolsBar();

        // A fragment restored from saved state is reused and given the context and id again;
        // otherwise a new one is added.
        FragmentManager fragmentManager = getSupportFragmentManager();
        SalesSeasonMoreListFragment fragment = (SalesSeasonMoreListFragment) fragmentManager
                .findFragmentById(R.id.sales_season_more_activity_fragment);
        boolean restored = fragment != null;
        if (!restored)
            fragment = new SalesSeasonMoreListFragment();
        // Both setters run on every create because a recreated fragment instance does not keep
        // these plain fields.
        fragment.setContext(this);
        fragment.setEventId(mEventId);
        if (!restored) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.sales_season_more_activity_fragment, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The provider stays null until onCreateOptionsMenu has run, which can happen after the
        // first onResume.
        if(mCartActionProvider!=null)
            mCartActionProvider.updateCount();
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

    private void initToolsBar(){
        mToolbar = (Toolbar) findViewById(R.id.sales_season_more_activity_toolbar);
        // The title is blanked and the text goes into the subtitle, which setTitle below later
        // replaces with the server title.
        mToolbar.setTitle("");
        mToolbar.setSubtitle("今日评测");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(Util.getNavigationIcon(this));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Overloads Activity.setTitle for String. A null or empty title, or a call made before the
     * toolbar exists, leaves the default subtitle in place.
     */
    public void setTitle(String title){
        if(mToolbar!=null && !TextUtils.isEmpty(title)){
            mToolbar.setTitle("");
            mToolbar.setSubtitle(title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.title_menu_cart, menu);
        MenuItem item = menu.findItem(R.id.cart);
        // The cast requires the cart item's action provider to be a CartActionProvider and throws
        // ClassCastException otherwise.
        mCartActionProvider = (CartActionProvider) MenuItemCompat.getActionProvider(item);
        return super.onCreateOptionsMenu(menu);
    }
}
