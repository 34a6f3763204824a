/*
 * Shows one album, chosen by the "collection_id" intent extra, as a paged waterfall list of its
 * goods. The list has an album info header, a footer of related albums, share actions and
 * collect/uncollect. On create and on pull-to-refresh, two requests run independently. getData
 * loads goods pages into AlbumDetailAdapter, and getHeaderData loads album details, share fields
 * and the related-albums footer view. Both share headerView, mGoodsEnded and isShow, so whichever
 * response arrives last attaches the footer, once related albums exist and a short goods page has
 * ended the list.
 */
package com.valnorix.higo.ui.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.album.adapter.AlbumDetailAdapter;
import com.valnorix.higo.ui.album.adapter.PopularAlbumAdapter;
import com.valnorix.higo.ui.album.model.AlbumCollectModel;
import com.valnorix.higo.ui.album.model.AlbumDetailModel;
import com.valnorix.higo.ui.album.model.GoodsInAlbumModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import com.valnorix.higo.widget.views.HGShareGoodsViewNew;
import com.valnorix.higo.widget.views.HGShareView;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

/**
 * Listens for back and share clicks, pull-down refresh, each share-dialog target, and
 * collect/uncollect requests from the header view.
 */
public class AlbumDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, HGShareView.HGShareViewListener, AlbumItemHeadView.CollectAction {
    /**
     * Despite its name, this is the inflated related-albums layout, which is attached as a footer.
     * It is null until the first album-detail response with related albums and is replaced on each
     * such response.
     */
    private View headerView;
    /**
     * Static part describing onClick, built once by the static initializer so each click only
     * builds the per-call join point.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    /**
     * 1-based goods page sent as "p". It is reset to 1 on refresh and incremented before each
     * load-more request.
     */
    private int page = 1;
    /**
     * Page size sent as "size" with every goods request.
     */
    private int size = 20;

    private ShareUtil shareUtil;
    private HigoWaterFallView mHigoRecyclerView;
    private RefreshView mHigoRefreshView;
    private List goodsList = new ArrayList();
    private AlbumDetailAdapter mAlbumDetailAdapter;
    private boolean mIsAlbumFinish;
    private boolean mIsGoodsFinish;
    /**
     * True once a goods page returns fewer than 20 items, and cleared on refresh. getHeaderData
     * reads it to decide whether to attach the footer right away.
     */
    private boolean mGoodsEnded;
    /**
     * Gates load-more: it goes false when a goods response is empty or has a nonzero code, so
     * scrolling stops requesting pages until a refresh sets it true again.
     */
    private boolean isShow = true;
    private AlbumItemHeadView mHeadView;
    private ImageView mShare, mBack;
    private TextView mTitle;

    /**
     * Read from the intent and sent with every request. collect and unCollect return false without
     * a request when it is empty.
     */
    private String mCollectionId;
    /**
     * The share fields stay null until an album-detail response with a share block arrives, and
     * shareParamsIsReliable checks for exactly that.
     */
    private String shareDesc;
    private String shareImage;
    private String shareUrl;
    private String shareTitle;
    private String shareUrlForMiniProgram;//微信小程序分享链接

    /**
     * Fetched asynchronously from shareImage, so it may still be null when the user shares. It is
     * recycled in onDestroy.
     */
    private Bitmap shareBmp = null;

    private HGShareView hgShareView;

    private HGShareGoodsViewNew mHGShareGoodsViewNew;

    /**
     * Set true only inside a successful collect or uncollect callback and never reset in this
     * class.
     */
    private boolean isCollected;
    private boolean isUnCollected;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the application singleton and used by every share callback except Weibo,
        // which fetches its own.
        shareUtil = HiGo.getInstance().getShareUtil();
        setContentView(R.layout.activity_album_detail);
        // initData uses the view fields directly, so getViews must already have assigned them.
        initData();
    }

    private void initData() {
        mHigoRefreshView.setSlidablyView(mHigoRecyclerView);
        mHigoRefreshView.setOnRefreshListener(this);
        mHigoRecyclerView.setCanShowEmptyTip(false);
        mAlbumDetailAdapter = new AlbumDetailAdapter(this, mHigoRecyclerView);
        mHigoRecyclerView.setAdapter(mAlbumDetailAdapter);
        //清理footer，添加header
        mAlbumDetailAdapter.clearFooter();
        // The album info header is added before any goods and stays hidden until album detail
        // loads.
        mAlbumDetailAdapter.addHeader(mHeadView);
        mAlbumDetailAdapter.setOnItemClickListener(new AlbumDetailAdapter.OnItemClickListener() {
            @Override
            public boolean onGoodsItemClick(View view, int position, CommonMessageModel.Goods data) {
                // Analytics is wrapped so that any exception is only printed and cannot break the
                // goods click.
                try {
                    BIUtils.create()
                            .actionClick()
                            .setPage("A_Personal")
                            .setSpm(BIBuilder.createSpm("A_Personal", "recommend_goods", position))
                            .setCtx(CTXBuilder.create().
                                    kv("twitter_id", data.goodsId)
                                    .build())
                            .execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });


        // The id must be read before the first requests, since both send it. If the extra is
        // absent, the null value is sent as is.
        Intent intent = getIntent();
        if (intent != null) {
            mCollectionId = intent.getStringExtra("collection_id");

        }

        mHigoRecyclerView.setWaterFallEventListener(new BaseWaterFallView.WaterFallEventListener() {

            @Override
            public void onReachBottom() {

            }

            @Override
            public void onHasMore() {
                // Requests the next page only while isShow holds. After an empty page, reaching
                // the end does nothing until a refresh.
                if (isShow) {
                    getData(false);
                }
            }

            @Override
            public void onScroll(int deltaX, int deltaY) {

            }
        });
        //加载数据
        getData(true);
        //加载头部布局的数据
        getHeaderData();
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AlbumDetailActivity.java", AlbumDetailActivity.class);
        // Describes the public void onClick(View v) of this class.
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.album.AlbumDetailActivity", "android.view.View", "v", "", "void"), 208);
    }

    @Override
    protected void getViews() {
        mShare = (ImageView) findViewById(R.id.action_share);
        mBack = (ImageView) findViewById(R.id.album_detail_back_image);
        mHigoRecyclerView = (HigoWaterFallView) findViewById(R.id.album_detail_recycler_view);
        mHigoRefreshView = (RefreshView) findViewById(R.id.album_detail_refresh_view);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mHeadView = new AlbumItemHeadView(this);
        // The 5 dp gap between waterfall items is converted to pixels for this screen.
        mHigoRecyclerView.setGap(DensityUtil.dp2px(5));
    }

    @Override
    protected void initViews() {
        mHigoRefreshView.setSlidablyView(mHigoRecyclerView);
        mHigoRefreshView.setOnRefreshListener(this);
        // Header and share button stay hidden until a successful album-detail response makes them
        // visible.
        mHeadView.setVisibility(View.GONE);
        mShare.setVisibility(View.GONE);
    }

    @Override
    protected void setListeners() {
        mShare.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }


    public void onShareClick() {
        // Reuses this activity's existing share dialog if there is one; otherwise creates one with
        // this activity as the listener for each share target.
        hgShareView = HGShareView.getDlgView(this);

        if (hgShareView == null) {
            hgShareView = new HGShareView(this, this);
        }
        hgShareView.show();

        // Logs the share click with the album id.
        BIUtils.create()
                .actionClick()
                .setPage("A_CollectionDetail")
                .setSpm(BIBuilder.createSpm("A_CollectionDetail", "shareBanner"))
                .setCtx(CTXBuilder.create().
                        kv("collection_id", mCollectionId)
                        .build())
                .execute();
    }


    @Override
    public void onClick(View v) {
        // Wraps this click and its view in a join point and hands it to AspectHelper before
        // dispatching on the view id.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);

        AspectHelper.aspectOf().onClick(joinPoint);
        // Ids other than back and share fall through with no action.
        switch (v.getId()) {
            case R.id.album_detail_back_image:
                onBackPressed();
                break;
            case R.id.action_share:
                onShareClick();
                break;
        }
    }

    @Override
    public void onRefresh() {

        /**刷新数据，请求第一页的数据*/

        getData(true);
        // Pull-down reloads both goods page 1 and the album detail, so the footer logic starts
        // over.
        getHeaderData();
    }

    private void getHeaderData() {
        // Album detail takes only the collection id, with no paging.
        List<NameValuePair> params = new ArrayList<>();
        BasicNameValuePair collectionId = new BasicNameValuePair("collection_id", mCollectionId);
        params.add(collectionId);
        APIWrapper.get(this, ServerConfig.URL_ALBUM_DETAIL, params, false, new RequestListener<AlbumDetailModel>() {
            @Override
            public void onException(RequestException e) {
                // A failure completes both spinners and closes the dialog. If the header and share
                // button were never shown, they stay hidden.
                mHigoRefreshView.onRefreshComplete();
                mHigoRecyclerView.loadMoreComplete();
                mIsAlbumFinish = true;
                e.printStackTrace();

                dismissDialog();
            }

            @Override
            public void onComplete(AlbumDetailModel result) {
                // The update below runs only with code 0, non-null data and a non-null related
                // list. Any other response leaves the header, title and share fields unchanged.
                if (result != null && result.getCode() == 0) {
                    if (result.getData() != null) {
                        if (result.getData().getRelated() != null) {

                            BIUtils.create()
                                    .actionShow()
                                    .setPage("A_CollectionDetail")
                                    .setCtx(CTXBuilder.create().kv("collection_id", mCollectionId).build())
                                    .execute();

                            List<com.valnorix.higo.ui.album.model.AlbumModel.DataBean.Album> relatedBeen = result.getData().getRelated();


                            // Drops the previous footer before inflating a new one so repeated
                            // refreshes do not stack footers. On the first response headerView is
                            // still null.
                            mAlbumDetailAdapter.removeFooter(headerView);
                            headerView = LayoutInflater.from(AlbumDetailActivity.this).inflate(R.layout.layout_album_detail_more_title, null);
                            if (result.getData() != null) {
                                // The related-album list is filled only when non-empty. An empty
                                // list still yields an inflated footer view with no adapter.
                                if (result.getData().getRelated().size() > 0) {
                                    if (result.getData().getRelated() != null) {
                                        initHeadView(headerView, result.getData());
                                    }
                                }
                            }
                            // The footer is attached here only if goods have already ended.
                            // Otherwise getData attaches it when a short page arrives.
                            if (mGoodsEnded) {
                                mAlbumDetailAdapter.addFooter(headerView);
                                mAlbumDetailAdapter.notifyDataSetChanged();
                            }

                            mHigoRecyclerView.setVisibility(View.VISIBLE);
                            mHigoRecyclerView.addDataTotal(result.getData().getRelated().size());
                            mHeadView.setVisibility(View.VISIBLE);
                            mShare.setVisibility(View.VISIBLE);
                            mHeadView.setResultModel(result.getData());
                            mHeadView.setCollectAction(AlbumDetailActivity.this);
                            mHigoRefreshView.onRefreshComplete();
                            mHigoRecyclerView.loadMoreComplete();
                            // Share fields are copied only when a share block is present;
                            // otherwise earlier values remain.
                            if (null != result.getData().getShare()) {
                                shareDesc = result.getData().getShare().shareDesc;
                                shareImage = result.getData().getShare().shareImage;
                                shareTitle = result.getData().getShare().shareTitle;
                                shareUrl = result.getData().getShare().shareUrl;
                                shareUrlForMiniProgram = result.getData().getShare().shareUrlForMiniProgram;
                            }
                            if (!TextUtils.isEmpty(shareImage)) {
                                // The bitmap arrives asynchronously. Until onSuccess runs, shares
                                // pass a null bitmap, and the WeChat friend share falls back to
                                // the plain link share.
                                ImageWrapper.with(HiGo.getInstance()).load(shareImage).fetch(new ImageWrapper.CallBack() {
                                    @Override
                                    public void onSuccess(Bitmap bitmap) {
                                        shareBmp = bitmap;
                                    }
                                });
                            }
                            // An owner with is_franchise 1 gets a fixed title string; any other
                            // value shows the owner's nickname.
                            if (result.getData().getOwner().is_franchise == 1) {
                                mTitle.setText("买手店推荐");
                            } else {
                                mTitle.setText(result.getData().getOwner().getNickName());

                            }
                        }

                    }

                }

            }
        });
    }


    private void initHeadView(View headerView, final AlbumDetailModel.DataBean data) {
        // The headerView parameter shadows the field, so this fills whichever view the caller
        // passes.
        RecyclerView rv = (RecyclerView) headerView.findViewById(R.id.rv);
        TextView view = (TextView) headerView.findViewById(R.id.layout_album_detail_more_album_title);
        RelativeLayout rvDetail = (RelativeLayout) headerView.findViewById(R.id.rv_detail);
        // Related albums are shown as a horizontal list.
        PopularAlbumAdapter adapter = new PopularAlbumAdapter(this, data, null);
        rv.setAdapter(adapter);
        LinearLayoutManager ms = new LinearLayoutManager(this);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(ms);
        rvDetail.setOnClickListener(new View.OnClickListener() {
            // This listener keeps its own static part, built in its instance initializer when the
            // listener is created.
            private JoinPoint.StaticPart onClickJoinPoint;

            {
                initJoinPoints();
            }

            private void initJoinPoints() {
                Factory factory = new Factory("AlbumDetailActivity.java", getClass());
                onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.album.AlbumDetailActivity$4", "android.view.View", "view", "", "void"), 307);
            }
            @Override
            public void onClick(View view) {
                JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
                AspectHelper.aspectOf().onClick(joinPoint);
                // Opens HotAlbumActivity with the album's collection id, then logs the click with
                // that id.
                HotAlbumActivity.open(AlbumDetailActivity.this, data.getCollectionId());
                BIUtils.create()
                        .actionClick()
                        .setPage("A_CollectionDetail")
                        .setSpm(BIBuilder.createSpm("A_CollectionDetail", "moreCollectionList"))
                        .setCtx(CTXBuilder.create().
                                kv("collection_id", data.getCollectionId())
                                .build())
                        .execute();
            }
        });
    }

    /**
     * 请求数据
     */
    private void getData(final boolean isRefresh) {
        // One dialog is shown per request and dismissed in both callbacks.
        showDialog();
        mIsAlbumFinish = false;
        mIsGoodsFinish = false;
        List<NameValuePair> params = new ArrayList<>();

        //刷新数据，重置page
        if (isRefresh) {
            isShow = true;
            mGoodsEnded = false;
            //头部布局有可能存在，也有可能不存在
            mAlbumDetailAdapter.removeFooter(headerView);
            // A refresh always requests the first page again, replacing the list.
            page = 1;
        } else {
            //加载下一页数据
            page++;
        }
        BasicNameValuePair collection_id = new BasicNameValuePair("collection_id", mCollectionId);
        // Page and size are sent as decimal strings.
        BasicNameValuePair pageNameValuePair = new BasicNameValuePair("p", page + "");
        BasicNameValuePair sizeNameValuePair = new BasicNameValuePair("size", size + "");
        params.add(collection_id);
        params.add(pageNameValuePair);
        params.add(sizeNameValuePair);
        APIWrapper.get(this, ServerConfig.URL_GOODS_IN_ALBUM_DETAIL, params, false, new RequestListener<GoodsInAlbumModel>() {
            @Override
            public void onException(RequestException e) {

                mHigoRefreshView.onRefreshComplete();
                mHigoRecyclerView.loadMoreComplete();
                e.printStackTrace();
                dismissDialog();

            }

            @Override
            public void onComplete(GoodsInAlbumModel result) {
                dismissDialog();
                // result and its data object are checked for null before the list is read.
                if (result != null && result.getCode() == 0 && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                    List<GoodsInAlbumModel.DataBean.ListBean> listBeen = result.getData().getList();
                    //当数据小于20个的时候，认为够用
                    if (listBeen.size() < 20) {
                        // A page of 20 items means more may follow, while 12 items sets
                        // mGoodsEnded. The check uses the literal 20, not the size field.
                        mGoodsEnded = true;
                        // headerView is null if album detail has not arrived yet. getHeaderData
                        // then attaches the footer later because mGoodsEnded is set.
                        if (headerView != null) {
                            // Removing before adding keeps exactly one footer and moves it after
                            // the newest goods.
                            mAlbumDetailAdapter.removeFooter(headerView);
                            mAlbumDetailAdapter.addFooter(headerView);
                        }
                    }
                    // A refresh replaces the adapter contents, while a load-more appends the page.
                    if (isRefresh) {
                        mAlbumDetailAdapter.setContents(listBeen);
                    } else {
                        mAlbumDetailAdapter.addContents(listBeen);
                    }
                    mHigoRecyclerView.setVisibility(View.VISIBLE);
                    // The server's total counts all the album's goods, so each page sets it anew.
                    mHigoRecyclerView.setDataTotal(result.getData().getTotal());
                    mHigoRefreshView.onRefreshComplete();
                    mHigoRecyclerView.loadMoreComplete();
                } else {
                    // On this branch the refresh and load-more spinners are completed too.
                    isShow = false;
                    mHigoRefreshView.onRefreshComplete();
                    mHigoRecyclerView.loadMoreComplete();
                }

                // Runs on both branches so the list redraws whatever the response.
                mHigoRecyclerView.requestLayout();
                mAlbumDetailAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first; the share dialog is then dismissed if it is still
        // showing.
        super.onBackPressed();
        if (HGShareView.isShowing(this)) {
            HGShareView.getDlgView(this).dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        // The bitmap is recycled only if one was fetched and has not already been recycled.
        if (shareBmp != null && !shareBmp.isRecycled()) {
            shareBmp.recycle();
            shareBmp = null;
        }
        super.onDestroy();
    }


    private boolean shareParamsIsReliable() {
        // Title, description, image and URL must all be non-empty. The mini-program link is
        // optional.
        return !TextUtils.isEmpty(shareDesc) && !TextUtils.isEmpty(shareImage) && !TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareUrl);
    }

    @Override
    public void onWeChatClicked() {
        if (!shareParamsIsReliable()) {
            // Shows a short toast and shares nothing.
            ValnorixToast.makeShortText("当前网络不太好，请稍后再试");
            return;
        }
        // Without a WeChat API object the click returns silently, with no message.
        if (HiGo.getInstance().getWxApi() == null) {
            return;
        }
        // The mini-program share is used only when both the mini-program link and the fetched
        // bitmap exist.
        if (TextUtils.isEmpty(shareUrlForMiniProgram) || null == shareBmp) {
            shareUtil.shareToWechatFriend(shareTitle, shareDesc, shareBmp, shareUrl);
        } else {
            shareUtil.shareMiniProgramToWechatFriend(shareTitle, shareDesc, shareBmp, shareUrl, shareUrlForMiniProgram);
        }
    }

    @Override
    public void onWeXinClicked() {
        if (!shareParamsIsReliable()) {
            ValnorixToast.makeShortText("当前网络不太好，请稍后再试");
            return;
        }
        if (HiGo.getInstance().getWxApi() == null) {
            return;
        }
        shareUtil.shareToWechatCircle(shareTitle, shareDesc, shareBmp, shareUrl);
    }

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

    @Override
    public void onWeiboClicked() {
        // Unlike the other targets, this skips shareParamsIsReliable and passes whatever share
        // fields are currently set.
        ShareUtil shareUtil = HiGo.getInstance().getShareUtil();
        shareUtil.shareToWeibo(this, shareTitle, shareDesc, shareBmp, shareUrl);
    }

    @Override
    public boolean collect() {
        // An empty id returns false without sending a request.
        if (TextUtils.isEmpty(mCollectionId)) {
            return false;
        }
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("collection_id", mCollectionId));
        // This APIWrapper.get overload takes the parameters before the URL.
        APIWrapper.get(this, nameValuePairs, ServerConfig.URL_FAVORITE_ALBUM_FOLLOW, new RequestListener<AlbumCollectModel>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "收藏失败");
            }

            @Override
            public void onComplete(AlbumCollectModel model) {
                if (model != null) {
                    // A nonzero code or missing data shows the server's message instead.
                    if (model.getCode() != 0 || model.getData() == null) {
                        ValnorixToast.makeShortText(model.getMessage());
                        return;
                    }
                    // Status 1 marks the album as followed. The flag is set and
                    // ALBUM_SUCCESS_EVENT is posted on the default EventBus.
                    if (model.getData().getStatus() == 1) {
                        isCollected = true;
                        EventBus.getDefault().post(new AlbumEventMessage(AlbumEventMessage.Event.ALBUM_SUCCESS_EVENT));
                        ValnorixToast.makeShortText("收藏成功");
                    }
                }
            }
        });
        return isCollected;
    }

    @Override
    public boolean unCollect() {
        if (TextUtils.isEmpty(mCollectionId)) {
            return false;
        }
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("collection_id", mCollectionId));
        APIWrapper.get(this, nameValuePairs, ServerConfig.URL_FAVORITE_ALBUM_UNFOLLOW, new RequestListener<AlbumCollectModel>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "取消收藏失败");
            }

            @Override
            public void onComplete(AlbumCollectModel model) {
                if (model != null) {
                    if (model.getCode() != 0 || model.getData() == null) {
                        ValnorixToast.makeShortText(model.getMessage());
                        return;
                    }
                    // Status 0 marks the album as unfollowed and posts the same
                    // ALBUM_SUCCESS_EVENT as a collect.
                    if (model.getData().getStatus() == 0) {
                        isUnCollected = true;
                        EventBus.getDefault().post(new AlbumEventMessage(AlbumEventMessage.Event.ALBUM_SUCCESS_EVENT));
                        ValnorixToast.makeShortText("取消收藏成功");
                    }
                }
            }
        });
        return isUnCollected;
    }

}
