/*
 * Hosts a NewFragmentShowGoods for the group id passed in through open, under a toolbar whose
 * subtitle can show a count. The activity closes itself when the id is missing, empty or 0.
 */
package com.valnorix.higo.ui.life_show;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valnorix.higo.R;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.life_show.model.NewFragmentShowGoods;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.Util;

public class NewActivityShowList extends BaseActivity {

    public static final String GROUP_ID = "group_id";

    private Toolbar toolbar;

    @Override
    protected void setListeners() {
        // Uses the toolbar found in getViews, so getViews must run first.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void getViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("用户晒单");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
    }

    @Override
    protected void initViews() {
        // A fragment already in main_layout, such as one the fragment manager restored after
        // recreation, is kept instead of adding a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.main_layout) != null) return;
        String group_id = getIntent().getStringExtra(GROUP_ID);
        if (group_id == null || group_id.equals("") || group_id.equals("0")) {
            finish();
        } else {
            NewFragmentShowGoods mFragmentShow = NewFragmentShowGoods.newInstance(group_id);
            getSupportFragmentManager().beginTransaction().add(R.id.main_layout, mFragmentShow).commit();
        }
    }

    /**
     * Puts group_id into the intent, where onCreate and initViews read it back.
     */
    public static void open(Context activity, String group_id) {
        Intent intent = new Intent(activity, NewActivityShowList.class);
        intent.putExtra(GROUP_ID, group_id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String group_id = getIntent().getStringExtra(GROUP_ID);
        // The page name and a context holding the group id are set before the base onCreate runs
        // and before the layout is inflated.
        setPageName("A_ViewShopShareOrder");
        setCtx(CTXBuilder.create().kv(GROUP_ID, group_id).build());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_list);
    }

    public void changeTitle(int count) {
        // A zero count leaves the previous subtitle unchanged.
        if (count != 0) {
            toolbar.setSubtitle("用户晒单 (" + count + ")");
        }
    }

}
