/*
 * Screen for bought goods: it places a YouEverBuyGoodsView into the content layout and adds a
 * toolbar and a cart menu item. The static open method starts it from any context. The toolbar's
 * navigation button closes the screen, and the cart item's count is refreshed each time the screen
 * resumes.
 */
package com.valnorix.higo.ui.mine.care_me.like_me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.CartActionProvider;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.Util;

public class ActivityEverBuyGoods extends BaseActivity implements View.OnClickListener{
    public CartActionProvider cartActionProvider;
    private YouEverBuyGoodsView mYouEverBuyGoodsView;

    public static void open(Context context){
        Intent intent = new Intent(context, ActivityEverBuyGoods.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ever_buy_good);
        FrameLayout content_layout = (FrameLayout)findViewById(R.id.content_layout);
        // The list view is built in code and added to content_layout, which must be a FrameLayout
        // in activity_ever_buy_good.
        mYouEverBuyGoodsView = new YouEverBuyGoodsView(this);
        content_layout.addView(mYouEverBuyGoodsView);
        initTooBar();
    }

    private void initTooBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The subtitle carries the screen's name while the title is blanked.
        toolbar.setSubtitle("买过的");
        toolbar.setTitle("");
        this.setSupportActionBar(toolbar);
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

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.only_cart_menu, menu);
        MenuItem item = menu.findItem(R.id.cart);
        // Kept in a field so that onResume can refresh its count.
        cartActionProvider = (CartActionProvider) MenuItemCompat.getActionProvider(item);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The provider is set only once onCreateOptionsMenu has run, which can come after the
        // first onResume, so it may still be null here.
        if (cartActionProvider != null){
            cartActionProvider.updateOlnyCount();
        }
    }

}
