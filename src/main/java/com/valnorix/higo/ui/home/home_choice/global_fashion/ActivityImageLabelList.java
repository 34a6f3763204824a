/*
 * Shows the item list for one image tag, titled with the label text passed in. open stores the
 * label and tag id as intent extras. onCreate reads them, inflates the layout and sets up the
 * toolbar with the label as subtitle. It then finds or creates the ImageLabelListFragment and
 * hands it the tag id. The cart action provider built with the options menu refreshes its count on
 * each resume.
 */
package com.valnorix.higo.ui.home.home_choice.global_fashion;

import android.content.Context;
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

public class ActivityImageLabelList extends BaseActivity {

    public static final String KEY_TITLE_STRING = "title";
    public static final String KEY_TAG_ID = "tag_id";

    private Toolbar mToolbar;

	private CartActionProvider mCartActionProvider = null;
	
	private String mLabel = null;
	private String mTagId = null;
	
    /**
     * Both values travel as string extras; either may be null and is passed on unchanged.
     */
    public static void open(Context activity, String labelStr, String tagId) {
        Intent i = new Intent(activity, ActivityImageLabelList.class);
    	i.putExtra(KEY_TITLE_STRING, labelStr);
    	i.putExtra(KEY_TAG_ID, tagId);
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
        super.onCreate(savedInstanceState);
		Intent i = getIntent();
		// Without an intent, label and tag id stay null, giving an empty subtitle and a null tag
		// id for the fragment.
		if(i != null) {
			mLabel = i.getStringExtra(KEY_TITLE_STRING);
			mTagId = i.getStringExtra(KEY_TAG_ID);
		}
        // The layout must be set before initToolsBar, which finds the toolbar inside it.
        setContentView(R.layout.activit_image_label_main);
        initToolsBar();
        
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After recreation an existing fragment in the container is reused rather than adding a
        // duplicate.
        ImageLabelListFragment f = (ImageLabelListFragment) fragmentManager
                .findFragmentById(R.id.activit_image_label_main_fragment);
        boolean isNewFragment = f == null;
        if (isNewFragment) {
            f = new ImageLabelListFragment();
        }
		// Applied to reused fragments as well, since these values live only in the fragment
		// instance.
		f.setContext(this); 
		f.setTagId(mTagId);
        // commit still runs when nothing was added.
        if (isNewFragment) {
            transaction.add(R.id.activit_image_label_main_fragment, f);
        }
        transaction.commit();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// The provider is null until onCreateOptionsMenu has run.
		if (mCartActionProvider != null) {
			mCartActionProvider.updateCount();
		}
	}
    
    private void initToolsBar() {
        mToolbar = (Toolbar) findViewById(R.id.activit_image_label_main_toolbar);
        mToolbar.setTitle("");
		// A null or empty label becomes an empty subtitle.
		mToolbar.setSubtitle(TextUtils.isEmpty(mLabel) ? "" : mLabel);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(Util.getNavigationIcon(this));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityImageLabelList.this.finish();
            }
        });
    }

	/**
	 * Writes non-empty titles into the subtitle and keeps the main title blank; empty input is
	 * ignored.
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
		// Kept for onResume; no page name is set on the provider here.
		mCartActionProvider = (CartActionProvider) MenuItemCompat.getActionProvider(item);
		return super.onCreateOptionsMenu(menu);
	}
  
}
