/*
 * Shows the user show-order list for one shop by hosting FragmentShowGoods, with a subtitle that
 * can carry the item count. The shop id travels as the SHOP_ID extra, is put into the page context
 * at creation, and is read again when the views are initialised; an invalid id closes the screen
 * with a toast.
 */
package com.valnorix.higo.ui.life_show;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valnorix.higo.R;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;

public class ActivityShowList extends BaseActivity {
    public static final String SHOP_ID = "shop_id";

    private Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String shop_id = getIntent().getStringExtra(SHOP_ID);
        setPageName("A_ViewShopShareOrder");
        setCtx(CTXBuilder.create().kv(SHOP_ID, shop_id).build());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_list);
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
        // After recreation the restored fragment is already in the container, so nothing more is
        // added.
        if (getSupportFragmentManager().findFragmentById(R.id.main_layout) != null) return;
        String shop_id = getIntent().getStringExtra(SHOP_ID);
        // null, "" and "0" all count as no shop, so the screen shows a toast and finishes instead
        // of loading a list.
        if (shop_id != null && !shop_id.equals("") && !shop_id.equals("0")) {
            FragmentShowGoods fragment = FragmentShowGoods.newInstance(shop_id);
            getSupportFragmentManager().beginTransaction().add(R.id.main_layout, fragment).commit();
        } else {
            ValnorixToast.makeShortText("店铺ID异常");
            finish();
        }
    }

    /**
     * A zero count leaves the plain subtitle set in getViews unchanged; a count of 12 appends "
     * (12)".
     */
    public void changeTitle(int count) {
        if (count != 0)
            toolbar.setSubtitle("用户晒单" + " (" + count + ")");

    }

    @Override
    protected void setListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static void open(Context activity, String shop_id) {
        Intent intent = new Intent(activity, ActivityShowList.class);
        intent.putExtra(SHOP_ID, shop_id);
        activity.startActivity(intent);
    }
}
