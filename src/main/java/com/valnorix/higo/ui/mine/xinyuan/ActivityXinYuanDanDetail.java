/*
 * Shows one wish list's goods in a pull-to-refresh waterfall list and lets the user share the
 * list. open() puts only the list id into the intent and passes the share info through the static
 * destShareModel, which onCreate moves into shareModel and then clears. getData posts the id, a
 * page number and the page size to the wish-list detail endpoint. On refresh it replaces the
 * adapter's goods, on load-more it appends them, and it sets the toolbar subtitle from the
 * returned title. The share menu item opens an HGShareView, and each channel callback sends
 * shareModel's title, description and URL with either the prefetched shareBmp or the image URL.
 */
package com.valnorix.higo.ui.mine.xinyuan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.ui.main.common.CommonWaterFallAdapter;
import com.valnorix.higo.ui.main.common.ModelTransitionUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import com.valnorix.higo.widget.views.HGShareView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityXinYuanDanDetail extends BaseActivity implements PullToRefreshBase.OnRefreshListener, HGShareView.HGShareViewListener {

    /**
     * Intent extra key under which open() stores the wish list id that initDataFromIntent reads
     * back.
     */
    public static final String kId = "key_id";
    /**
     * Number of goods asked for per request, sent as the size parameter.
     */
    private static final int pageSize = 10;

    /**
     * Starts the detail screen with the wish list id as an intent extra; shareInfo goes through
     * the static destShareModel field instead, and the new activity's onCreate takes it and clears
     * it.
     */
    public static void open(Context context, String id, String accountID, String goodsNumber, String superALL, ShareInfoModel shareInfo) {
        Intent intent = new Intent(context, ActivityXinYuanDanDetail.class);
        intent.putExtra(kId, id);
        destShareModel = shareInfo;
        context.startActivity(intent);
    }

    private String id;

    private RefreshView refresh_view;
    private HigoWaterFallView recycleview;
    private CommonWaterFallAdapter adapter;
    /**
     * Page counter for getData, counted from 1; reset to 1 on refresh and advanced before each
     * load-more request.
     */
    private int page = 1;
    private Toolbar toolbar;

    /**
     * Handles toolbar menu taps. The share item reuses the share dialog that getDlgView finds for
     * this activity, or builds a new one with this activity as its listener, then shows it.
     * Returning true marks every item as handled.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_share:
                    hgShareView = HGShareView.getDlgView(ActivityXinYuanDanDetail.this);
                    if (null == hgShareView) {
                        hgShareView = new HGShareView(ActivityXinYuanDanDetail.this, ActivityXinYuanDanDetail.this);
                    }
                    hgShareView.show();
                    break;
            }

            return true;
        }
    };

    private HGShareView hgShareView;
    private ShareUtil shareUtil;
    /**
     * Share data for this screen, taken from destShareModel in onCreate; when null, no share menu
     * is inflated and every share callback does nothing.
     */
    private ShareInfoModel shareModel;
    /**
     * Bitmap fetched from shareModel.shareImage in setListeners and passed to the WeChat and Weibo
     * shares; it stays null until the fetch succeeds, and onDestroy recycles it.
     */
    private Bitmap shareBmp;
    /**
     * Static slot that carries share info from open() to onCreate; it is cleared right after being
     * read, so a later launch does not pick up old share info.
     */
    private static ShareInfoModel destShareModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareUtil = HiGo.getInstance().getShareUtil();
        initDataFromIntent(getIntent());
        // Copy the share info into the instance before clearing the static slot; without the copy,
        // the share menu and callbacks would see null.
        shareModel = destShareModel;
        destShareModel = null;
        setContentView(R.layout.activity_xinyuandan_detail);
        // The first load is a refresh, so the page counter starts at 1.
        getData(true);

        BIUtil.onWishListPageShow(id);
    }

    /**
     * Reads the wish list id from the launching intent; a null intent leaves id null, which makes
     * getData show a toast and send no request.
     */
    private void initDataFromIntent(Intent target) {
        if (target != null) {
            id = target.getStringExtra(kId);
        }
    }

    @Override
    protected void getViews() {
        refresh_view = (RefreshView) findViewById(R.id.refresh_view);
        recycleview = (HigoWaterFallView) findViewById(R.id.recyclerview);
        adapter = new CommonWaterFallAdapter(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Clear the toolbar title and subtitle; getData later sets the subtitle from the wish list
        // title the server returns.
        toolbar.setTitle("");
        toolbar.setSubtitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.setOnMenuItemClickListener(onMenuItemClick);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the share menu only when share info was passed in, so the share item handled in
        // onMenuItemClick appears only when shareModel is set.
        if (shareModel != null) {
            getMenuInflater().inflate(R.menu.header_menu, menu);
        }
        return true;
    }

    @Override
    protected void initViews() {
        recycleview.setCanShowEmptyTip(true);
        recycleview.setAdapter(adapter);
        // onHasMore triggers a load-more request for the next page; scroll events are ignored.
        recycleview.setWaterFallEventListener(new BaseWaterFallView.WaterFallEventListener() {
            @Override
            public void onScroll(int numPages, int singlePage) {

            }

            @Override
            public void onHasMore() {
                getData(false);
            }
        });
        // Pull-to-refresh calls back into onRefresh, which reloads from page 1.
        refresh_view.setOnRefreshListener(this);
        refresh_view.setSlidablyView(recycleview);
    }

    @Override
    protected void setListeners() {
        // Prefetch the share image as a bitmap for the channels that share a Bitmap; the QQ
        // channels pass the image URL instead and do not need it.
        if (shareModel != null && !TextUtils.isEmpty(shareModel.shareImage)) {
            ImageWrapper.with(HiGo.getInstance())
                    .load(shareModel.shareImage)
                    .fetch(new ImageWrapper.CallBack() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            shareBmp = bitmap;
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Recycle the fetched share bitmap once the screen is gone, skipping it when it is absent
        // or already recycled.
        if (shareBmp != null && !shareBmp.isRecycled()) {
            shareBmp.recycle();
            shareBmp = null;
        }
        super.onDestroy();
    }

    private void getData(boolean isRefresh) {
        // Without a list id, no request is sent and the page counter is left as it is.
        if (TextUtils.isEmpty(id)) {
            ValnorixToast.makeShortText("board无效");
            return;
        }
        // Refresh restarts at page 1; load-more advances first, so the request asks for the next
        // page (page 3 after pages 1 and 2). The counter is rolled back when a load-more request
        // fails, so the next attempt asks for the same page again.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }

        showDialog();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("p", page + ""));
        params.add(new BasicNameValuePair("size", pageSize + ""));
        APIWrapper.post(this, params, ServerConfig.URL_GET_WISH_LIST_DETAIL, new RequestListener<XinYuanDanGoodListModel>() {
            @Override
            public void onException(RequestException requestException) {
                if (!isRefresh) {
                    page--;
                }
                dismissDialog();
                ValnorixToast.showErrorMessage(requestException, "获取信息失败");
                recycleview.loadMoreComplete();
                refresh_view.onRefreshComplete();
            }

            @Override
            public void onComplete(XinYuanDanGoodListModel response) {
                // The dialog is dismissed before the response is checked.
                dismissDialog();
                if (response != null) {
                    if (response.code == 0) {
                        if (response.data != null) {
                            // The subtitle changes only when a non-empty title comes back, so an
                            // earlier title stays otherwise.
                            if (response.data.detail != null && !TextUtils.isEmpty(response.data.detail.title)) {
                                toolbar.setSubtitle(response.data.detail.title);
                            }

                            // An empty or missing goods list leaves the adapter unchanged, so a
                            // load-more page with no goods keeps what is already shown.
                            if (response.data.list != null && response.data.list.size() != 0) {
                                List<CommonMessageModel.Goods> goodsList = ModelTransitionUtil.transiteionXinyuandanGoodsModel(response.data.list);
                                if (isRefresh) {
                                    adapter.setContents(goodsList);
                                } else {
                                    adapter.addContents(goodsList);
                                }
                                // The total count from the server is handed to the waterfall view
                                // along with the new contents.
                                recycleview.setDataTotal(response.data.total);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        // A non-zero code shows the server's message and leaves the list as it is.
                        ValnorixToast.makeShortText(response.message);
                    }
                    // Both the load-more and refresh indicators are ended for any non-null
                    // response, whatever its code.
                    recycleview.loadMoreComplete();
                    refresh_view.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share dialog and leaves the screen only when none is showing.
        if (HGShareView.isShowing(this)) {
            HGShareView.getDlgView(this).dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onWeChatClicked() {
        // WeChat sharing needs both the WeChat API object and share info; shareBmp may still be
        // null if the image fetch has not finished.
        if (HiGo.getInstance().getWxApi() != null && shareModel != null)
            shareUtil.shareToWechatFriend(shareModel.shareTitle,
                    shareModel.shareDesc,
                    shareBmp,
                    shareModel.shareUrl);
    }

    @Override
    public void onWeXinClicked() {
        // Same checks as onWeChatClicked, but this posts to the WeChat circle.
        if (HiGo.getInstance().getWxApi() != null && shareModel != null)
            shareUtil.shareToWechatCircle(shareModel.shareTitle,
                    shareModel.shareDesc,
                    shareBmp,
                    shareModel.shareUrl);
    }

    @Override
    public void onQZoneClicked() {
        // The QQ Zone and QQ friend shares send the image URL rather than the bitmap, so they do
        // not depend on the image fetch finishing.
        if (shareModel != null)
            shareUtil.shareToQQZoneUrl(this,
                    shareModel.shareTitle,
                    shareModel.shareDesc,
                    shareModel.shareImage,
                    shareModel.shareUrl);
    }

    @Override
    public void onQFriendClicked() {
        if (shareModel != null)
            shareUtil.shareToQQUrl(this,
                    shareModel.shareTitle,
                    shareModel.shareDesc,
                    shareModel.shareImage,
                    shareModel.shareUrl);
    }

    @Override
    public void onWeiboClicked() {
        if (shareModel != null)
            shareUtil.shareToWeibo(this,
                    shareModel.shareTitle,
                    shareModel.shareDesc,
                    shareBmp,
                    shareModel.shareUrl);
    }

    @Override
    public void onRefresh() {
        getData(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to the object returned by getTecent().
        HiGo.getInstance().getTecent().onActivityResult(requestCode, resultCode, data);
    }
}
