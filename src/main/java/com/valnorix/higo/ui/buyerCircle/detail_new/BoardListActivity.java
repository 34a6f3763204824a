/*
 * Shows a shop's goods board as a paged waterfall list in one of two modes, new-in or hot-sale,
 * and lets the user share it, save its goods to a wish list and claim shop coupons. onCreate reads
 * shopId and mType from the Intent, initUI picks the matching BoardListModelHandler, and
 * getData(true) loads the first page. Pull-to-refresh calls getData(true) to reset the list, and
 * the waterfall's onHasMore calls getData(false) to append to it. Each response fills the adapter,
 * itemInfoModels, the share fields and boardName. The toolbar, share dialog and collect dialog
 * then read that shared state.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Menu;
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
import com.valnorix.higo.bi.BIRequest;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.ui.main.common.ModelTransitionUtil;
import com.valnorix.higo.ui.main.mvp.PresenterBaseActivity;
import com.valnorix.higo.utils.MD5;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.views.HGCollectGoodsDialog;
import com.valnorix.higo.widget.views.HGShareView;
import com.valnorix.higo.widget.views.HGTipsDlg;
import com.squareup.picasso.ImageWrapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * The activity registers itself as the share dialog listener, the header's coupon listener and the
 * pull-to-refresh listener, so those callbacks all land on the methods below.
 */
public class BoardListActivity extends PresenterBaseActivity<IVHBoardList> implements View.OnClickListener, HGShareView.HGShareViewListener, BoardListHeader.BorderListHeaderListener, PullToRefreshBase.OnRefreshListener {

    /**
     * The same key is used by buildIntent to write the shop id and by initDataFromIntent to read
     * it back; the "activity_type" literal must likewise match in both places.
     */
    public static final String kShopId = "shop_id";
    private String shopId;

    public static final int NEW_IN = 1;
    public static final int HOT_SALE = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NEW_IN, HOT_SALE})
    public @interface Type {
    }

    /**
     * Defaults to NEW_IN when no extra is present; initUI only assigns mDataModelHandler for
     * NEW_IN and HOT_SALE, so any other value leaves the handler null.
     */
    @Type
    public int mType = NEW_IN;


    /**
     * Remembered at click time so the asynchronous claim response in toGetCoupon updates the
     * coupon view that was actually tapped; a newer click overwrites both.
     */
    private ShopCouponModel destShopCouponModel;
    private ShopCouponView destShopCouponView;

    private HGShareView hgShareView;

    /**
     * Filled only by a reset response that carries a share object; until then they stay null and
     * shareParamsIsReliable blocks the share actions that call it.
     */
    private String shareDesc;
    private String shareImage;
    private String shareTitle;
    private String shareUrl;

    private ShareUtil shareUtil;


    /**
     * Chosen by mType in initUI and used both for paging the board and for the collect request.
     */
    private BoardListModelHandler mDataModelHandler;

    /**
     * Taken from the latest reset response and sent as the name of the collection in
     * tryToCollectGoods.
     */
    private String boardName;

    /**
     * Raw goods of every page loaded so far, kept in the same order as the adapter's converted
     * items; cleared on reset and appended on each non-empty page.
     */
    private List<GoodsItemInfoModel> itemInfoModels = new ArrayList<>();

    @Override
    public void onRefresh() {
        getData(true);
    }

    /**
     * Callers pass NEW_IN or HOT_SALE; the type travels as an int extra and becomes mType in the
     * new activity.
     */
    public static Intent buildIntent(Context activity, String shopId, @Type int type) {
        Intent intent = new Intent(activity, BoardListActivity.class);
        intent.putExtra(kShopId, shopId);
        intent.putExtra("activity_type", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Intent must be read first, because initUI switches on mType and getData needs shopId
        // and the handler that initUI creates.
        initDataFromIntent(getIntent());
        shareUtil = HiGo.getInstance().getShareUtil();
        initUI();
        getData(true);
        // The page-view BI event is sent only for the new-in board.
        if (mType == NEW_IN) {
            BIRequest.create().actionPage().setPage("shop_all_newin").setH(BIUtil.getParamsR()).execute();
        }
    }

    private void initUI() {
        // Scrolling to the end of the waterfall loads the next page without clearing what is
        // shown.
        getViewHolder().setWaterFallEventListener(new BaseWaterFallView.WaterFallEventListener() {
            @Override
            public void onHasMore() {
                getData(false);
            }
        });
        getViewHolder().setOnNavigateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getViewHolder().setOnRefreshListener(this);
        // The title follows the mode, so it must be set after mType has been read from the Intent.
        getViewHolder().setTitle(mType);
        switch (mType) {
            case NEW_IN:
                mDataModelHandler = new BoardListModelHandlerNewIn(this);
                break;
            case HOT_SALE:
                mDataModelHandler = new BoardListModelHandlerHotSale(this);
                break;
        }
    }

    @Override
    protected Class createViewHolder() {
        return VHBoardListImpl.class;
    }

    /**
     * A null Intent keeps shopId null and mType at NEW_IN, and getData then shows a toast instead
     * of requesting.
     */
    private void initDataFromIntent(Intent intent) {//获取当前activity的intent 并获得数据存入内存
        if (intent != null) {
            shopId = intent.getStringExtra(kShopId);
            mType = intent.getIntExtra("activity_type", NEW_IN);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The click listener is installed each time the menu is built, so it always refers to the
        // current itemInfoModels list.
        getViewHolder().initToolsBar(menu);
        getViewHolder().setOnToolsBarClickListener(new IVHBoardList.OnToolsBarClickListener() {
            @Override
            public void onWeChatClicked() {

            }

            @Override
            public void onWeXinClicked() {

            }

            @Override
            public void onShareClicked() {
                // An existing share dialog attached to this activity is reused; a new one gets
                // this activity as its listener for the platform callbacks below.
                hgShareView = HGShareView.getDlgView(BoardListActivity.this);
                if (hgShareView == null) {
                    hgShareView = new HGShareView(BoardListActivity.this, BoardListActivity.this);
                }
                hgShareView.show();
            }

            @Override
            public void onCollectionGoods() {
                // Up to the first three poster images are shown in the collect dialog. For
                // example, with two items loaded image1 and image2 are set and image3 stays null.
                // An empty list shows a toast instead of the dialog.
                if (itemInfoModels != null && itemInfoModels.size() > 0) {
                    int count = itemInfoModels.size();
                    String image1 = null;
                    String image2 = null;
                    String image3 = null;
                    if (count >= 3) {
                        image1 = itemInfoModels.get(0).main_image.image_poster;
                        image2 = itemInfoModels.get(1).main_image.image_poster;
                        image3 = itemInfoModels.get(2).main_image.image_poster;
                    } else if (count >= 2) {
                        image1 = itemInfoModels.get(0).main_image.image_poster;
                        image2 = itemInfoModels.get(1).main_image.image_poster;
                    } else {
                        image1 = itemInfoModels.get(0).main_image.image_poster;
                    }
                    // A dialog that already exists is shown as is, keeping the images and listener
                    // it was created with.
                    HGCollectGoodsDialog hgCollectGoodsDialog = HGCollectGoodsDialog.getDlgView(BoardListActivity.this);
                    if (hgCollectGoodsDialog == null) {
                        hgCollectGoodsDialog = new HGCollectGoodsDialog(BoardListActivity.this, "将专题收藏到心愿单", image1, image2, image3, new HGCollectGoodsDialog.HGCollectGoodsDialogListener() {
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
                    ValnorixToast.makeShortText("商品都收藏过了～");
                }
            }
        });
        return true;
    }

    /**
     * isReset true replaces the list and refreshes the share data and board name; false appends
     * the next page.
     */
    private void getData(final boolean isReset) {
        if (TextUtils.isEmpty(shopId)) {
            ValnorixToast.makeShortText("找不到商家");
        } else {
            mDataModelHandler.requestBoardList(requestListenerFactory(isReset), isReset, shopId);
        }
    }

    @NonNull
    private BoardListModelHandler.RequestBoardListListener<BoardListModel> requestListenerFactory(final boolean isReset) {
        return new BoardListModelHandler.RequestBoardListListener<BoardListModel>() {
            @Override
            public void onException(RequestException exception) {
                getViewHolder().onRefreshComplete();
                getViewHolder().onLoadMoreComplete();
                ValnorixToast.showErrorMessage(exception, "获取商品列表失败");
            }

            @Override
            public void onComplete(BoardListModel boardListModel, int pids, int order_count) {
                if (boardListModel == null) {
                    ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                } else {
                    if (boardListModel.isSuccess()) {
                        // An empty page changes neither the list, the share fields nor boardName,
                        // but the total below is still applied.
                        if (boardListModel.data.goods_list == null || boardListModel.data.goods_list.size() == 0) {
                        } else {
                            List<CommonMessageModel.Goods> goodsList = ModelTransitionUtil.transiteionGoodsModel(boardListModel.data.goods_list);
                            // Only a reset clears itemInfoModels and takes new share fields and
                            // board name; a reset response without a share object keeps the
                            // previous share values.
                            if (isReset) {
                                itemInfoModels.clear();
                                if (boardListModel.data.share != null) {
                                    shareDesc = boardListModel.data.share.shareDesc;
                                    shareImage = boardListModel.data.share.shareImage;
                                    shareTitle = boardListModel.data.share.shareTitle;
                                    shareUrl = boardListModel.data.share.shareUrl;
                                }
                                boardName = boardListModel.data.board_name;
                                getViewHolder().setAdapterData(goodsList);
                            } else {
                                getViewHolder().addAdapterData(goodsList);
                            }
                            // Raw models are appended here while the adapter receives the
                            // converted goodsList, keeping both lists index-aligned.
                            itemInfoModels.addAll(boardListModel.data.goods_list);
                        }
                        getViewHolder().setDataTotal(boardListModel.data.total);
                    } else {
                        ValnorixToast.makeShortText(boardListModel.message);
                    }
                }
                // Both completions run on every path, including a null or failed model, so
                // whichever spinner started the request stops.
                getViewHolder().onRefreshComplete();
                getViewHolder().onLoadMoreComplete();

            }
        };
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onBackPressed() {
        // Back closes one open dialog at a time, checked in this fixed order, before leaving the
        // activity.
        if (HGTipsDlg.isShowing(BoardListActivity.this)) {
            HGTipsDlg.getDlgView(BoardListActivity.this).dismiss();
        } else if (HGShareView.isShowing(BoardListActivity.this)) {
            HGShareView.getDlgView(BoardListActivity.this).dismiss();
        } else if (HGCollectGoodsDialog.isShowing(BoardListActivity.this)) {
            HGCollectGoodsDialog.getDlgView(BoardListActivity.this).dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * True only when all four share fields are non-empty; any of them missing blocks WeChat and QQ
     * sharing.
     */
    private boolean shareParamsIsReliable() {
        return !TextUtils.isEmpty(shareDesc) && !TextUtils.isEmpty(shareImage)
                && !TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareUrl);
    }


    /**
     * The share image is fetched asynchronously and the friend share is sent only in onSuccess; if
     * getWxApi() returns null, nothing happens and no toast is shown.
     */
    @Override
    public void onWeChatClicked() {
        if (!shareParamsIsReliable()) {
            ValnorixToast.makeShortText("当前网络不太好，请稍后再试");
            return;
        }
        if (HiGo.getInstance().getWxApi() != null && !TextUtils.isEmpty(shareImage)) {
            ImageWrapper.with(HiGo.getInstance()).load(shareImage).fetch(new ImageWrapper.CallBack() {

                @Override
                public void onSuccess(Bitmap bitmap) {
                    shareUtil.shareToWechatFriend(shareTitle, shareDesc, bitmap, shareUrl);
                }

            });
        }
    }

    /**
     * Same flow as onWeChatClicked, but the fetched bitmap goes to shareToWechatCircle.
     */
    @Override
    public void onWeXinClicked() {
        if (!shareParamsIsReliable()) {
            ValnorixToast.makeShortText("当前网络不太好，请稍后再试");
            return;
        }
        if (HiGo.getInstance().getWxApi() != null && !TextUtils.isEmpty(shareImage)) {
            ImageWrapper.with(HiGo.getInstance()).load(shareImage).fetch(new ImageWrapper.CallBack() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    shareUtil.shareToWechatCircle(shareTitle, shareDesc, bitmap, shareUrl);
                }
            });
        }
    }

    /**
     * QQ sharing passes the image URL itself instead of a downloaded bitmap, so no fetch is
     * needed.
     */
    @Override
    public void onQZoneClicked() {
        if (!shareParamsIsReliable()) {
            ValnorixToast.makeShortText("当前网络不太好，请稍后再试");
            return;
        }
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

    /**
     * Weibo sharing does not call shareParamsIsReliable; it only requires a non-empty shareImage
     * and uses its own ShareUtil from HiGo.
     */
    @Override
    public void onWeiboClicked() {
        ShareUtil shareUtil = HiGo.getInstance().getShareUtil();
        if (!TextUtils.isEmpty(shareImage)) {
            ImageWrapper.with(HiGo.getInstance()).load(shareImage).fetch(new ImageWrapper.CallBack() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    shareUtil.shareToWeibo(BoardListActivity.this, shareTitle, shareDesc, bitmap, shareUrl);
                }
            });
        }
    }


    /**
     * Collects every goods_id held in itemInfoModels into a JSON array, e.g. three loaded items
     * give an array of three ids. It sends that array with boardName and the first item's shop_id.
     * A progress dialog covers the request and is dismissed on both outcomes.
     */
    private void tryToCollectGoods() {
        if (itemInfoModels != null && itemInfoModels.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < itemInfoModels.size(); i++) {
                jsonArray.put(itemInfoModels.get(i).goods_id);
            }
            showDialog("努力收藏中...");
            mDataModelHandler.requestCollect(new RequestListener<String>() {
                        @Override
                        public void onException(RequestException exception) {
                            dismissDialog();
                            ValnorixToast.showErrorMessage(exception, "收藏失败");
                        }

                        @Override
                        public void onComplete(String s) {
                            dismissDialog();
                            CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), s, CommonModel.class);
                            if (commonModel != null) {
                                // Code 0 marks the items locally, refreshes the wish list and logs
                                // a BI event; any other code shows the server message, and an
                                // unparsable reply shows nothing.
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
                    }

                    , jsonArray.toString(), boardName, itemInfoModels.get(0).shop_id);
        } else {
            ValnorixToast.makeShortText("收藏失败");
        }
    }

    /**
     * Sets pro from 0 to 1 on each held model; other pro values are left as they are, and the view
     * holder is not told about the change here.
     */
    private void updateGoodsItemView() {
        if (itemInfoModels != null && itemInfoModels.size() > 0) {
            for (int i = 0; i < itemInfoModels.size(); i++) {
                if (itemInfoModels.get(i).pro == 0) {
                    itemInfoModels.get(i).pro = 1;
                }
            }
        }
    }


    /**
     * The clicked coupon is stored before the type check, and a coupon with an empty coupon_type
     * makes no request.
     */
    @Override
    public void onCouponClicked(ShopCouponView shopCouponView, ShopCouponModel shopCouponModel) {
        destShopCouponModel = shopCouponModel;
        destShopCouponView = shopCouponView;
        if (!TextUtils.isEmpty(shopCouponModel.coupon_type)) {
            toGetCoupon();
        }
    }

    private void toGetCoupon() {//处理点击优惠券事件判断当前是否符合领取条件
        // A user without an account id is sent to login and nothing is claimed.
        Account account = HiGo.getInstance().getAccount();
        if (TextUtils.isEmpty(account.account_id)) {
            HiGo.getInstance().goToLogin();
        } else {
            String account_id = account.account_id;//获取用户id
            String batch_id = destShopCouponModel.batch_id;//优惠券批次id
            String event_id = "5060038009";
            String sign = "";
            String key = "YOUR_COUPON_SIGN_KEY";//密钥
            // The sign is the MD5 of account_id, batch_id, event_id and key concatenated in
            // exactly this order with no separators.
            sign = MD5.toMd5(account_id + batch_id + event_id + key);
            // The same account_id, event_id and batch_id used for the sign are sent as form
            // fields, with private_flag fixed at "0".
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();//将领取优惠券的必要参数存入list
            nameValuePairs.add(new BasicNameValuePair("account_id", account.account_id));
            nameValuePairs.add(new BasicNameValuePair("event_id", event_id));
            nameValuePairs.add(new BasicNameValuePair("batch_id", destShopCouponModel.batch_id));
            nameValuePairs.add(new BasicNameValuePair("private_flag", "0"));
            nameValuePairs.add(new BasicNameValuePair("sign", sign));

            //获得优惠券
            APIWrapper.post(this, nameValuePairs, ServerConfig.URL_SHOPCOUPON_COLLECTCOUPON, new RequestListener<String>() {
                @Override
                public void onException(RequestException exception) {
                    ValnorixToast.showErrorMessage(exception, "领取失败");
                }

                @Override
                public void onComplete(String s) {
                    CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), s, CommonModel.class);
                    if (commonModel != null) {
                        // Code 0 shows a tips dialog only if none exists yet and updates the
                        // coupon's colour and text. Code 4071656 updates colour and text, and
                        // 4071654 only the text; both show the server message. Any other code
                        // changes nothing.
                        if (commonModel.code == 0) {//成功领取优惠券
                            if (!HGTipsDlg.hasDlg(BoardListActivity.this)) {
                                HGTipsDlg.showDlg("领取成功!", BoardListActivity.this, new HGTipsDlg.OnClickConfirmListener() {
                                    @Override
                                    public void onClickListener() {

                                    }
                                }).setPositiveBnText("知道了");
                            }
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
    }

    /**
     * Activity results are forwarded to the object from getTecent() so its share flow receives its
     * callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //分享回调
        HiGo.getInstance().getTecent().onActivityResult(requestCode, resultCode, intent);
    }
}
