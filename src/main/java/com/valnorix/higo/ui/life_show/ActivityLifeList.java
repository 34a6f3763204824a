/*
 * Hosts a list fragment of life goods for one shop or, when no shop id is given, an unfiltered
 * list under a different subtitle, and adds a share menu. The shop id comes from the intent extra
 * written by open, is recorded in the page context, and is handed to FragmentLifeGoods. The share
 * dialog calls back into this activity, and each callback forwards mShareInfoModel to ShareUtil,
 * so nothing is shared until setShareModel has supplied a model.
 */
package com.valnorix.higo.ui.life_show;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.widget.views.HGShareView;

public class ActivityLifeList extends BaseActivity implements HGShareView.HGShareViewListener {
    public static final String SHOP_ID = "shop_id";
    private String shop_id;
    private Toolbar toolbar;
    private HGShareView hgShareView;
    private ShareUtil shareUtil;
    private ShareInfoModel mShareInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id is read and put into the page context before super.onCreate, so both are already
        // set when the base class's onCreate runs.
        shop_id = getIntent().getStringExtra(SHOP_ID);
        setPageName("A_LifeGroup");
        setCtx(CTXBuilder.create().kv("group_id", shop_id).build());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_list);
        shareUtil = HiGo.getInstance().getShareUtil();
    }

    @Override
    protected void getViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
    }

    @Override
    protected void initViews() {
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only when the container is empty; otherwise the list would be stacked twice.
        if (getSupportFragmentManager().findFragmentById(R.id.main_layout) == null) {
            FragmentLifeGoods fragment = FragmentLifeGoods.newInstance(shop_id);
            getSupportFragmentManager().beginTransaction().add(R.id.main_layout, fragment).commit();
        }

        // Reads toolbar, so it relies on getViews having assigned it. A real id gives the shop
        // subtitle; null, empty or "0" (open(Context) passes "") gives the best-list subtitle with
        // no count.
        if (shop_id != null && !TextUtils.isEmpty(shop_id) && !shop_id.equals("0")) {
            toolbar.setSubtitle(getResources().getString(R.string.text_life_title));
        } else {
            changeTitle(getResources().getString(R.string.text_best_life_title), 0);
        }
    }


    /**
     * Stores the model that the share callbacks read; until this is called every share click is
     * ignored.
     */
    public void setShareModel(ShareInfoModel model) {
        mShareInfoModel = model;
    }


    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_share:
                    // Reuses a share dialog already attached to this activity if there is one,
                    // else builds one with this activity as its listener. Every menu item is
                    // reported as handled.
                    hgShareView = HGShareView.getDlgView(ActivityLifeList.this);
                    if (hgShareView == null)
                        hgShareView = new HGShareView(ActivityLifeList.this, ActivityLifeList.this);
                    hgShareView.show();
                    break;
            }
            return true;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share dialog and leaves the screen only when none is showing.
        if (HGShareView.isShowing(this))
            HGShareView.getDlgView(this).dismiss();
        else
            super.onBackPressed();
    }

    /**
     * Appends the count in parentheses only when it is non-zero, e.g. ("Title", 5) gives "Title
     * (5)" and ("Title", 0) gives "Title".
     */
    public void changeTitle(String title, int show_count) {
        if (show_count != 0)
            toolbar.setSubtitle(title + " (" + show_count + ")");
        else
            toolbar.setSubtitle(title);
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

    /**
     * Starts the screen with shop_id as the SHOP_ID extra; an empty or "0" id selects the
     * unfiltered list.
     */
    public static void open(Context activity, String shop_id) {
        Intent intent = new Intent(activity, ActivityLifeList.class);
        intent.putExtra(SHOP_ID, shop_id);
        activity.startActivity(intent);
    }

    public static void open(Context activity) {
        open(activity, "");
    }


    @Override
    public void onWeChatClicked() {
        // This and onWeXinClicked also require HiGo's getWxApi to be non-null, and both send
        // shareBitmap.
        if (HiGo.getInstance().getWxApi() != null && mShareInfoModel != null) {
            shareUtil.shareToWechatFriend(mShareInfoModel.shareTitle, mShareInfoModel.shareDesc, mShareInfoModel.shareBitmap, mShareInfoModel.shareUrl);
        }
    }

    @Override
    public void onWeXinClicked() {
        if (HiGo.getInstance().getWxApi() != null && mShareInfoModel != null) {
            shareUtil.shareToWechatCircle(mShareInfoModel.shareTitle, mShareInfoModel.shareDesc, mShareInfoModel.shareBitmap, mShareInfoModel.shareUrl);
        }
    }

    @Override
    public void onQZoneClicked() {
        if (mShareInfoModel != null) {
            // This and onQFriendClicked pass the activity and shareImage rather than shareBitmap,
            // and need only a model.
            shareUtil.shareToQQZoneUrl(this, mShareInfoModel.shareTitle, mShareInfoModel.shareDesc, mShareInfoModel.shareImage, mShareInfoModel.shareUrl);
        }
    }

    @Override
    public void onQFriendClicked() {
        if (mShareInfoModel != null) {
            shareUtil.shareToQQUrl(this, mShareInfoModel.shareTitle, mShareInfoModel.shareDesc, mShareInfoModel.shareImage, mShareInfoModel.shareUrl);
        }
    }

    @Override
    public void onWeiboClicked() {
        if (mShareInfoModel != null) {
            shareUtil.shareToWeibo(this, mShareInfoModel.shareTitle, mShareInfoModel.shareDesc, mShareInfoModel.shareBitmap, mShareInfoModel.shareUrl);
        }
    }
}
