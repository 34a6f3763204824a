/*
 * Shows one board's goods in a pull-to-refresh waterfall list, loaded page by page from the board
 * list endpoint using the shop and board ids passed to open(). onCreate reads both ids from the
 * intent, then refreshData loads page 1 and stores the share fields, the group header and the
 * goods. Scrolling to the end calls loadMoreData, which raises page and appends the next page. The
 * itemInfoModels list holds every loaded item across pages and drives the collect dialog, the
 * favorite request and the pro flag update. Coupon taps in the header come back through
 * onCouponClicked and post a signed claim request, and the share callbacks send the stored share
 * fields.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import com.valnorix.higo.utils.GsonUtil;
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
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.ui.main.common.CommonWaterFallAdapter;
import com.valnorix.higo.ui.main.common.ModelTransitionUtil;
import com.valnorix.higo.utils.MD5;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import com.valnorix.higo.widget.views.HGCollectGoodsDialog;
import com.valnorix.higo.widget.views.HGShareView;
import com.valnorix.higo.widget.views.HGTipsDlg;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * @brief 需要传入的参数：boardid，shopid，注意API参数键值对问题
 */
public class ActivityBoardList extends BaseActivity implements View.OnClickListener, HGShareView.HGShareViewListener,
        BoardListHeader.BorderListHeaderListener, PullToRefreshBase.OnRefreshListener {
    /*------------constants&&variables---------    */
    public static final String kBoardId = "board_id";
    public static final String kShopId = "shop_id";
    private static final int pageSize = 10;

    /*------------UIs&&widgets---------------*/
    private ShopCouponView destShopCouponView;
    private HigoWaterFallView waterFallView;
    private BoardListHeader boardListHeader;
    private HGShareView hgShareView;
    private RefreshView mRefreshView;

    /*------------adapter--------*/
    private CommonWaterFallAdapter mAdapter;

    /*------------Models---------------*/
    private ShopCouponModel destShopCouponModel;

    /*------------vars-----------*/
    private int page = 1;
    /**
     * One-based page index sent as "p". It is reset to 1 on refresh, raised before each load-more
     * request, and lowered again when that request fails or returns a non-success response.
     */
    private String boardId;
    private String shopId;
    private String shareUrl;
    /**
     * Set asynchronously once the share image finishes downloading, so it can still be null when a
     * share button is tapped. It is recycled in onDestroy.
     */
    private Bitmap shareBmp;
    private String shareTitle;
    private String shareDesc;
    private String shareImage;
    private ShareUtil shareUtil;
    private String boardName;
    /**
     * Raw goods from page 1 plus every appended page. It is cleared only when a page-1 response
     * carries a non-empty goods list.
     */
    private List<GoodsItemInfoModel> itemInfoModels = new ArrayList<>();

    /**
     * Puts the two ids under kBoardId and kShopId, the same keys initDataFromIntent reads back.
     */
    public static void open(Context activity, String boardId, String shopId) {
        Intent intent = new Intent(activity, ActivityBoardList.class);
        intent.putExtra(kBoardId, boardId);
        intent.putExtra(kShopId, shopId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ids are read first, so the context built two lines down holds the real ids instead
        // of nulls. Both steps run before super.onCreate.
        initDataFromIntent(getIntent());
        setPageName("A_Broad");
        setCtx(CTXBuilder.create().kv("board_id", boardId).kv("shop_id", shopId).build());
        super.onCreate(savedInstanceState);
        shareUtil = HiGo.getInstance().getShareUtil();

        setContentView(R.layout.activity_board_list);
        // The loading dialog is dismissed in either callback of the request that refreshData
        // sends.
        showDialog();
        // page is still 1 here, so this loads the first page.
        refreshData();
        // 标题栏设置
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("");
        toolbar.setTitle("");
        this.setSupportActionBar(toolbar);

        // 返回按钮
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Menu clicks go to onMenuItemClick. The menu items themselves are inflated in
        // onCreateOptionsMenu.
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
    }

    private void initDataFromIntent(Intent intent) {
        if (intent != null) {
            boardId = intent.getStringExtra(kBoardId);
            shopId = intent.getStringExtra(kShopId);
        }
    }


    /**
     * 右上角的菜单点击
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int itemId = item.getItemId();
            switch (itemId) {
                case R.id.action_share:// 点击分享
                    // Reuses a share dialog already attached to this activity if there is one.
                    // Otherwise it creates one with this activity as its listener, so the share
                    // callbacks below handle the buttons.
                    hgShareView = HGShareView.getDlgView(ActivityBoardList.this);
                    if (hgShareView == null) {
                        hgShareView = new HGShareView(ActivityBoardList.this, ActivityBoardList.this);
                    }
                    hgShareView.show();
                    break;
                case R.id.action_collect:// 点击收藏
                    onClickRightImage();
                    break;
            }
            // Every menu click is reported as handled, including ids not matched above.
            return true;
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        BIUtil.onBoardPageShow(boardId);
    }

    @Override
    protected void getViews() {
        waterFallView = (HigoWaterFallView) this.findViewById(R.id.goodsList_water_fall);
        mRefreshView = (RefreshView) findViewById(R.id.refresh_view);
        // Links the refresh view to the waterfall list and sends pull-to-refresh events to
        // onRefresh.
        mRefreshView.setSlidablyView(waterFallView);
        mRefreshView.setOnRefreshListener(this);
        // The header is built once here. After each successful page-1 load it is filled and
        // attached to the adapter again.
        boardListHeader = new BoardListHeader(this);
    }

    @Override
    protected void initViews() {
        waterFallView.setWaterFallEventListener(new BaseWaterFallView.WaterFallEventListener() {
            @Override
            public void onHasMore() {
                // Called by the list when it wants more items, and starts the next page request.
                loadMoreData();
            }
        });
        mAdapter = new CommonWaterFallAdapter(this);
        waterFallView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CommonWaterFallAdapter.OnItemClickListener() {
            @Override
            public boolean onGoodsItemClick(View v, int position, CommonMessageModel.Goods goods) {
                // Logs the tap with the item's position and the current value of page, which is
                // the most recently requested page number.
                BIUtils.create().actionClick()
                        .setPage("A_board")
                        .setSpm(BIBuilder.createSpm("A_board", "goodsList", position, page))
                        .setCtx(CTXBuilder.create().kv("twitter_id", goods.goodsId).build())
                        .execute();
                return false;
            }
        });
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void onDestroy() {
        // Frees the downloaded share bitmap only if it exists and has not been recycled already.
        if (shareBmp != null && !shareBmp.isRecycled()) {
            shareBmp.recycle();
            shareBmp = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.borad_list_menu, menu);
        return true;
    }

    /****************************
     * /刷新和加载更多
     */
    @Override
    public void onRefresh() {
        // Resetting page before refreshData makes the request ask for page 1 again, whatever page
        // scrolling had reached.
        page = 1;
        refreshData();
    }

    private void refreshData() {
        //商家编号为空的情况
        if (TextUtils.isEmpty(shopId)) {
            ValnorixToast.makeShortText("找不到商家");
            return;
        }
        //专题id为空的情况
        if (TextUtils.isEmpty(boardId)) {
            ValnorixToast.makeShortText("找不到board");
            return;
        }
        // Both ids are non-empty at this point. The request sends them with page number p and a
        // page size of 10.
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("shop_id", shopId));
        nameValuePairs.add(new BasicNameValuePair("board_id", boardId));
        nameValuePairs.add(new BasicNameValuePair("p", page + ""));       //分页
        nameValuePairs.add(new BasicNameValuePair("size", "10"));         //每页条数
        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_BOARD_GET_BOARD_LIST, new RequestListener<BoardListModel>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                // The pull animation is ended on failure as well as on completion.
                mRefreshView.onRefreshComplete();
                ValnorixToast.showErrorMessage(e, "获取信息失败");
            }

            @Override
            public void onComplete(BoardListModel response) {
                dismissDialog();
                if (response != null) {
                    if (response.isSuccess()) {
                        // A missing or empty goods list leaves the adapter, header, share fields
                        // and itemInfoModels untouched, so an empty refresh keeps the previous
                        // content on screen.
                        if (response.data.goods_list != null && response.data.goods_list.size() != 0) {
                            //存数据，设置分享,设置总数
                            shareDesc = response.data.share.shareDesc;
                            shareImage = response.data.share.shareImage;
                            shareTitle = response.data.share.shareTitle;
                            shareUrl = response.data.share.shareUrl;
                            boardName = response.data.board_name;
                            if (!TextUtils.isEmpty(shareImage)) {
                                // The bitmap arrives asynchronously. Until onSuccess runs,
                                // shareBmp keeps its previous value, which is null on the first
                                // load.
                                ImageWrapper.with(HiGo.getInstance()).load(shareImage).fetch(new ImageWrapper.CallBack() {
                                    @Override
                                    public void onSuccess(Bitmap bitmap) {
                                        shareBmp = bitmap;
                                    }
                                });
                            }
                            // Hands the server's total item count to the list view.
                            waterFallView.setDataTotal(response.data.total);

                            // Clearing before adding makes a refresh replace, not extend, the raw
                            // list that collecting works from.
                            itemInfoModels.clear();
                            itemInfoModels.addAll(response.data.goods_list);
                            List<CommonMessageModel.Goods> goodsList;
                            goodsList = ModelTransitionUtil.transiteionGoodsModel(response.data.goods_list);
                            mAdapter.setContents(goodsList);
                            // Removing the header before possibly adding it again keeps repeated
                            // refreshes from stacking headers. When group_info is null, no header
                            // is shown.
                            mAdapter.clearHeader();
                            if (response.data.group_info != null) {
                                boardListHeader.setData(response.data.group_info);
                                boardListHeader.setListener(ActivityBoardList.this);
                                mAdapter.addHeader(boardListHeader);
                            }
                            mAdapter.notifyDataSetChanged();

                        }
                    } else {
                        ValnorixToast.makeShortText(response.message);
                    }
                }

                // Both completion calls run for every response, successful or not, so the list and
                // the pull indicator never stay in the loading state after a reply.
                waterFallView.loadMoreComplete();
                mRefreshView.onRefreshComplete();
            }
        });
    }

    /**
     * Only shopId is checked here before the next page is requested.
     */
    private void loadMoreData() {
        if (TextUtils.isEmpty(shopId)) {
            ValnorixToast.makeShortText("商店id为空");
            return;
        }
        // page is raised before the request, and the failure paths lower it again so the next
        // attempt asks for the same page. Example: page 2 is loaded, the request for page 3 fails,
        // page goes back to 2, and the next onHasMore requests 3 again.
        page++;
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("shop_id", shopId));
        nameValuePairs.add(new BasicNameValuePair("board_id", boardId));
        nameValuePairs.add(new BasicNameValuePair("p", page + ""));       //分页
        nameValuePairs.add(new BasicNameValuePair("size", "10"));         //每页条数
        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_BOARD_GET_BOARD_LIST, new RequestListener<BoardListModel>() {
            @Override
            public void onException(RequestException e) {
                page--;
                waterFallView.loadMoreComplete();
                ValnorixToast.showErrorMessage(e, "获取商品列表失败");
            }

            @Override
            public void onComplete(BoardListModel response) {
                if (response != null) {
                    if (response.isSuccess()) {
                        if (response.data.goods_list != null && response.data.goods_list.size() != 0) {
                            //存数据
                            itemInfoModels.addAll(response.data.goods_list);
                            List<CommonMessageModel.Goods> goodsList;
                            goodsList = ModelTransitionUtil.transiteionGoodsModel(response.data.goods_list);
                            // New goods are appended after the existing ones rather than replacing
                            // them.
                            mAdapter.addContents(goodsList);
                            mAdapter.notifyDataSetChanged();
                        }
                        // The total is updated on every success, even when the page brought no
                        // goods.
                        waterFallView.setDataTotal(response.data.total);
                    } else {
                        page--;
                        ValnorixToast.makeShortText(response.message);
                    }
                } else {
                    ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                }

                waterFallView.loadMoreComplete();
            }
        });
    }


    /****************************
     * ActivityBoardListView
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // Back closes the first open dialog in the order tips, share, collect. Only when none of
        // them is showing does it leave the activity.
        if (HGTipsDlg.isShowing(ActivityBoardList.this)) {
            HGTipsDlg.getDlgView(ActivityBoardList.this).dismiss();
        } else if (HGShareView.isShowing(ActivityBoardList.this)) {
            HGShareView.getDlgView(ActivityBoardList.this).dismiss();
        } else if (HGCollectGoodsDialog.isShowing(ActivityBoardList.this)) {
            HGCollectGoodsDialog.getDlgView(ActivityBoardList.this).dismiss();
        } else {
            super.onBackPressed();
        }
    }


    /****************************
     * ShareView added
     */
    private boolean shareParamsIsReliable() {
        // All four share fields must be non-empty. They are all set from the same page-1 response.
        if (TextUtils.isEmpty(shareDesc) || TextUtils.isEmpty(shareImage) || TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public void onWeChatClicked() {
        if (!shareParamsIsReliable()) {
            ValnorixToast.makeShortText("当前网络不太好，请稍后再试");
            return;
        }
        // If there is no API object, the method returns quietly without a toast.
        if (HiGo.getInstance().getWxApi() == null) return;
        shareUtil.shareToWechatFriend(shareTitle, shareDesc, shareBmp, shareUrl);
    }

    @Override
    public void onWeXinClicked() {
        if (!shareParamsIsReliable()) {
            ValnorixToast.makeShortText("当前网络不太好，请稍后再试");
            return;
        }
        if (HiGo.getInstance().getWxApi() == null) return;
        shareUtil.shareToWechatCircle(shareTitle, shareDesc, shareBmp, shareUrl);
    }

    @Override
    public void onQZoneClicked() {
        if (!shareParamsIsReliable()) {
            ValnorixToast.makeShortText("当前网络不太好，请稍后再试");
            return;
        }
        // This path passes the image URL string rather than the downloaded bitmap.
        shareUtil.shareToQQZoneUrl(this, shareTitle, shareDesc, shareImage, shareUrl);
    }

    @Override
    public void onQFriendClicked() {
        if (!shareParamsIsReliable()) {
            ValnorixToast.makeShortText("当前网络不太好，请稍后再试");
            return;
        }
        shareUtil.shareToQQUrl(this, shareTitle, shareDesc, shareImage, shareUrl);
    }

    @Override
    public void onWeiboClicked() {
        ShareUtil shareUtil = HiGo.getInstance().getShareUtil();
        shareUtil.shareToWeibo(this, shareTitle, shareDesc, shareBmp, shareUrl);
    }

    /********************************
     * 点击收藏相关
     */
    private void onClickRightImage() {
        // Preview images are the poster images of the first one to three items. Example: with two
        // items, img_one and img_tow are set and img_three stays null.
        if (itemInfoModels != null && itemInfoModels.size() > 0) {
            String img_one = null;
            String img_tow = null;
            String img_three = null;

            if (itemInfoModels.size() >= 3) {
                img_one = itemInfoModels.get(0).main_image.image_poster;
                img_tow = itemInfoModels.get(1).main_image.image_poster;
                img_three = itemInfoModels.get(2).main_image.image_poster;
            } else if (itemInfoModels.size() >= 2) {
                img_one = itemInfoModels.get(0).main_image.image_poster;
                img_tow = itemInfoModels.get(1).main_image.image_poster;
            } else {
                img_one = itemInfoModels.get(0).main_image.image_poster;
            }
            // An existing collect dialog on this activity is shown again instead of building a new
            // one.
            HGCollectGoodsDialog hgCollectGoodsDialog = HGCollectGoodsDialog.getDlgView(this);
            if (hgCollectGoodsDialog == null) {
                hgCollectGoodsDialog = new HGCollectGoodsDialog(
                        this, "将专题收藏到心愿单", img_one, img_tow, img_three,
                        new HGCollectGoodsDialog.HGCollectGoodsDialogListener() {
                            @Override
                            public void onSureClicked() {
                                tryToCollectGoods();
                            }

                            @Override
                            public void onCancelClicked() {
                            }
                        });
            }
            hgCollectGoodsDialog.show();
        } else {
            // With no loaded items, only a toast is shown and no dialog opens.
            ValnorixToast.makeShortText("商品都收藏过了～");
        }
    }

    /**
     * Net::尝试收藏商品
     */
    private void tryToCollectGoods() {
        if (itemInfoModels != null && itemInfoModels.size() > 0) {
            // Every loaded goods_id, from all pages so far, is sent as one JSON array string.
            JSONArray goods_id_array = new JSONArray();
            for (int i = 0; i < itemInfoModels.size(); i++) {
                goods_id_array.put(itemInfoModels.get(i).goods_id);
            }
            showDialog("努力收藏中...");
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("goods_id_array", goods_id_array.toString()));
            nameValuePairs.add(new BasicNameValuePair("ttype", "1"));
            // The favorite is named after the board and uses the shop_id of the first loaded item.
            nameValuePairs.add(new BasicNameValuePair("name", boardName));
            nameValuePairs.add(new BasicNameValuePair("shop_id", itemInfoModels.get(0).shop_id));
            APIWrapper.post(this, nameValuePairs, ServerConfig.URL_FAVORITE_CREATE, new RequestListener<String>() {
                @Override
                public void onException(RequestException e) {
                    dismissDialog();
                    ValnorixToast.showErrorMessage(e, "收藏失败");
                }

                @Override
                public void onComplete(String response) {
                    dismissDialog();
                    CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                    if (commonModel != null) {
                        // Code 0 means success. The items are then marked, the wish list is
                        // refreshed and the click is logged. Any other code just shows the server
                        // message.
                        if (commonModel.code == 0) {
                            updateGoodsItemView();
                            ValnorixToast.makeShortText("已加入心愿单");
                            HiGo.getInstance().refreshXinYuanDan();
                            BIUtil.onBroadPageClickWish();
                        } else {
                            ValnorixToast.makeShortText(commonModel.message);
                        }
                    }
                }
            });
        } else {
            ValnorixToast.makeShortText("收藏失败");
        }
    }

    private void updateGoodsItemView() {
        if (itemInfoModels != null && itemInfoModels.size() > 0) {
            for (int i = 0; i < itemInfoModels.size(); i++) {
                // Each item whose pro is 0 becomes 1, and other values are left as they are. The
                // adapter is then told to redraw.
                if (itemInfoModels.get(i).pro == 0) {
                    itemInfoModels.get(i).pro = 1;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    /*****************************
     * 领取优惠券，从BoardListHeader跳转来的相关
     ****************************/

    @Override
    public void onCouponClicked(ShopCouponView shopCouponView, ShopCouponModel shopCouponModel) {
        // The tapped view and its model are kept so that toGetCoupon and its callback know which
        // batch to claim and which view to update.
        destShopCouponModel = shopCouponModel;
        destShopCouponView = shopCouponView;
        // Coupons with an empty coupon_type are ignored.
        if (!TextUtils.isEmpty(shopCouponModel.coupon_type)) {
            toGetCoupon();
        }
    }

    /**
     * Net::领取优惠券
     */
    private void toGetCoupon() {
        Account account = HiGo.getInstance().getAccount();
        // Without an account id, the user is sent to login and no request is made.
        if (TextUtils.isEmpty(account.account_id)) {
            HiGo.getInstance().goToLogin();
            return;
        }
        // The sign is the MD5 of account id, batch id, the event id and a fixed key, joined in
        // that order with no separators. The event id in the hash is the same literal that is sent
        // as event_id.
        String sign = MD5.toMd5(account.account_id + destShopCouponModel.batch_id + "5060038009" + "YOUR_COUPON_SIGN_KEY");
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("account_id", account.account_id));
        nameValuePairs.add(new BasicNameValuePair("event_id", "5060038009"));
        nameValuePairs.add(new BasicNameValuePair("batch_id", destShopCouponModel.batch_id));
        nameValuePairs.add(new BasicNameValuePair("private_flag", "0"));
        nameValuePairs.add(new BasicNameValuePair("sign", sign));
        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_SHOPCOUPON_COLLECTCOUPON, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "领取失败");
            }

            @Override
            public void onComplete(String response) {
                CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                if (commonModel != null) {
                    if (commonModel.code == 0) {//code=0领取成功
                        // Shows the success tip only if no tips dialog already exists on this
                        // activity, so repeated claims do not stack dialogs.
                        if (!HGTipsDlg.hasDlg(ActivityBoardList.this)) {
                            HGTipsDlg dialog = HGTipsDlg.showDlg("领取成功!", ActivityBoardList.this, new HGTipsDlg.OnClickConfirmListener() {
                                @Override
                                public void onClickListener() {

                                }
                            });
                            dialog.setPositiveBnText("知道了");
                        }
                        // After a successful claim, the tapped coupon view is updated.
                        destShopCouponView.updateColorAndText();
                    } else if (commonModel.code == 4071656) {
                        destShopCouponView.updateColorAndText();
                        ValnorixToast.makeShortText(commonModel.message);
                    } else if (commonModel.code == 4071654) {
                        destShopCouponView.updateText();
                        ValnorixToast.makeShortText(commonModel.message);
                    }
                } else {
                    ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to the object from getTecent, and super is not
        // called.
        HiGo.getInstance().getTecent().onActivityResult(requestCode, resultCode, data);
    }
}
