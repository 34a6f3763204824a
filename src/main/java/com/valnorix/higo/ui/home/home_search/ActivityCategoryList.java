/*
 * Screen that hosts the category list layout, sets up a toolbar that shows only a subtitle and
 * whose back arrow finishes the screen, and records a show event for the page "categorylist" when
 * it is created.
 */
package com.valnorix.higo.ui.home.home_search;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valnorix.higo.R;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.Util;

public class ActivityCategoryList extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        // Logged after setContentView, so the event is sent each time the screen is created.
        upLoadBehaviorCategoryInfo();
    }

    @Override
    protected void initViews() {
        // do nothing
    }

    @Override
    protected void setListeners() {
        // do nothing
    }

    @Override
    protected void getViews() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setSubtitle("品类");
        // An empty title leaves the subtitle as the only text in the toolbar.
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

    private void upLoadBehaviorCategoryInfo() {
        // Builds a show action tagged with the page name and sends it with execute.
        BIUtils.create().actionShow()
                .setPage("categorylist").execute();
    }
}
