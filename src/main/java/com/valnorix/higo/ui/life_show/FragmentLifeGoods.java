/*
 * Shows a paginated list of life posts for one shop, or a best-of list when no real shop id is
 * given, inside a pull-to-refresh list with a pinned header. onRefresh and onLoadMore both go
 * through getData, which builds the paged request, stores the parsed response in model and passes
 * its data to AdapterForHiList. On refresh it also updates the host activity's title and share
 * info and may slide in the "show more" bar. Comment and favorite events from EventBus patch the
 * matching entries in model and redraw the list. Scroll distance, gathered in onScroll, shows that
 * bar when the user scrolls back up and hides it when they scroll down.
 */
package com.valnorix.higo.ui.life_show;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.ui.life_show.model.AddCommentEvent;
import com.valnorix.higo.ui.life_show.model.FavoriteEvent;
import com.valnorix.higo.ui.life_show.model.FavoriteInfo;
import com.valnorix.higo.ui.life_show.model.HiListModel;
import com.valnorix.higo.ui.life_show.model.HiModel;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentLifeGoods extends BaseFragment implements
        RefreshListView.OnRefreshListener,
        RefreshListView.OnLoadMoreListener,
        View.OnClickListener{
    private PinnedHeaderListView listView;
    private AdapterForHiList mAdapterForHiList;

    private TextView emptyText;

    /**
     * Page number of the last request; getData sets it to 1 on refresh, adds 1 before a load-more
     * and takes the 1 back off when that load-more fails.
     */
    private int page = 1; // 默认initPage
    private final static int size = 10; // 默认为每页10个

    /**
     * Holds only the entries of the latest response and is cleared on every success, so isShowTips
     * reads it as "the last page came back empty".
     */
    private List<HiModel> itemInfoModels = new ArrayList<>();
    private Account account;

    /**
     * A null, empty or "0" value selects the best-of list URL and sends no shop_id parameter.
     */
    private String shopID;
    /**
     * Latest parsed response; the event handlers, the show-more tip and onClick all read from it,
     * and a failed parse leaves it null.
     */
    private HiListModel model;
    /**
     * Filled in by ShowFooterUtil after each successful response and passed to setCanLoadMore, so
     * load-more is only offered while more pages remain.
     */
    private boolean showFooter = false;

    private View viewShowMore;
    private TextView viewShowMoreText;
    /**
     * Together these keep the show-more bar from being animated in twice: moreIsShowing turns true
     * only when the slide-in ends, and hideMore turns it back to false.
     */
    private boolean moreIsShowing=false;
    private boolean moreIsAnimationing = false;
    private final static int SHOW_TIP = 1;
    /**
     * Runs on the main thread, so a SHOW_TIP message posted from tryShowMore can touch views
     * safely.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_TIP:{
                    // The bar only appears when it is hidden and the response gave both a link to
                    // open and a label to show.
                    if (viewShowMore.getVisibility() != View.VISIBLE && model != null && model.data != null
                         && !TextUtils.isEmpty(model.data.scheme_url) && !TextUtils.isEmpty(model.data.tab_title)){
                        if(!moreIsShowing && !moreIsAnimationing){
                            moreIsAnimationing = false;
                            // Slides the bar up from 200dp below its resting place to its place
                            // over 200 ms.
                            Animation dressUp = new TranslateAnimation(0, 0, DisplayUtil.dipToPixels(activity, 200), 0);
                            dressUp.setDuration(200);
                            dressUp.setFillEnabled(true);
                            dressUp.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    moreIsShowing = true;
                                    moreIsAnimationing = false;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            // The view is made visible before the animation starts; otherwise the
                            // animation would play on a view that is not drawn.
                            viewShowMore.setVisibility(View.VISIBLE);
                            viewShowMore.startAnimation(dressUp);
                        }
                    }
                    break;
                }
            }
        }
    };

    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so whatever BaseFragment sets up in onCreate already sees
        // this choice.
        closeActionShow();
        super.onCreate(savedInstanceState);
    }

    /**
     * Puts the shop id into the arguments bundle, where onCreateView reads it under the same
     * "shop_id" key.
     */
    public static FragmentLifeGoods newInstance(String shop_id) {
        Bundle args = new Bundle();
        args.putString("shop_id", shop_id);
        FragmentLifeGoods fragment = new FragmentLifeGoods();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        shopID = getArguments().getString("shop_id");
        View convertView = inflater.inflate(R.layout.shop_hi_goods_view, container, false);
        listView = (PinnedHeaderListView) convertView.findViewById(R.id.listView);
        emptyText = (TextView)convertView.findViewById(R.id.emptyText);

        viewShowMore = convertView.findViewById(R.id.view_show_more);
        viewShowMoreText = (TextView) convertView.findViewById(R.id.view_show_more_text);
        viewShowMore.setOnClickListener(this);

        // Stored so that the adapter, request and scheme calls have a context; initData relies on
        // this being set before init runs.
        activity = getActivity();
        init();
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered after the activity exists and unregistered in onDestroyView, so events arrive
        // only while the list view and adapter are in place.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取到新的评论
     * 刷新ListView
     * @param event 新评论
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(final AddCommentEvent event) {
        if (model == null || event == null) {
            return;
        }
        // Searches only the entries of the most recent response in model and stops at the first
        // post whose life_id matches.
        for (HiModel mHiModel : model.data.list) {
            if (mHiModel == null) {
                continue;
            }
            if (!mHiModel.life_id.equals(event.lifeID)) {
                continue;
            }
            // A post with no comment container is skipped, but an empty list inside it is created
            // so that the new comment can be added.
            if (mHiModel.comment_list == null) {
                continue;
            }
            if (mHiModel.comment_list.list == null) {
                mHiModel.comment_list.list = new ArrayList<>();
            }
            // New comments go to the front of the list; a deletion removes the comment that
            // list.remove finds equal to the event's comment.
            if (event.isComment) {
                mHiModel.comment_list.list.add(0, event.comment);
            } else {
                mHiModel.comment_list.list.remove(event.comment);
            }
            break;
        }
        // Redraws even when no post matched, which does no harm because the adapter data is
        // unchanged then.
        mAdapterForHiList.notifyDataSetChanged();
    }

    /**
     * 点赞事件
     * @param event 点赞事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteEvent(final FavoriteEvent event) {
        if (model == null) {
            return;
        }
        for (HiModel mHiModel : model.data.list) {
            if (mHiModel == null) {
                continue;
            }
            if (!mHiModel.life_id.equals(event.lifeID)) {
                continue;
            }
            // The current user's favorite entry comes from the adapter; removal relies on
            // list.remove finding an equal FavoriteInfo.
            FavoriteInfo mFavoriteInfo = mAdapterForHiList.getMeFavoriteModel();
            // Liking and unliking change four fields together so that the count, avatar list,
            // liked flag and heart number stay in step.
            if (event.isFavorite) {
                mHiModel.favorite.total++;
                mHiModel.favorite.list.add(0, mFavoriteInfo);
                mHiModel.pro = "1";
                mHiModel.hearts_num ++;
            } else {
                mHiModel.favorite.list.remove(mFavoriteInfo);
                mHiModel.favorite.total--;
                mHiModel.pro = "0";
                mHiModel.hearts_num--;
            }
            break;
        }
        mAdapterForHiList.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        account = HiGo.getInstance().getAccount();
        initData();
    }

    private void addCountHeader() {
    }

    private void changeMoreText() {
        viewShowMoreText.setText(model.data.tab_title);
    }

    /**
     * Only an ActivityLifeList host gets a title update: shop lists show the response total, while
     * the best-of list passes 0.
     */
    private void changeCountHeader(HiListModel model) {
        Activity mActivity = getActivity();
        if (mActivity != null && mActivity instanceof ActivityLifeList){
            if (shopID != null && !TextUtils.isEmpty(shopID) && !shopID.equals("0")) {
                ((ActivityLifeList) mActivity).changeTitle(getResources().getString(R.string.text_life_title), model.data.total);
            } else {
                ((ActivityLifeList) mActivity).changeTitle(getResources().getString(R.string.text_best_life_title), 0);
            }
        }
    }

    /**
     * Sets up the adapter and listeners, then shows the loading dialog and starts the first
     * refresh; getData's callbacks dismiss that dialog.
     */
    public void initData() {
        mAdapterForHiList = new AdapterForHiList(activity);
        mAdapterForHiList.setListView(listView);
        addCountHeader();
        listView.setAdapter(mAdapterForHiList);
        listView.setCanRefresh(true);
        // showFooter is still false here, so load-more stays off until the first response says
        // more pages exist.
        listView.setCanLoadMore(showFooter);
        listView.setOnLoadListener(this);
        listView.setOnRefreshListener(this);

        listView.setOnListScrollListener(new RefreshListView.OnListScrollListener(){
            @Override
            public void onScroll(AbsListView pView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (pView instanceof PinnedHeaderListView) {
                    ((PinnedHeaderListView) pView).layoutHeaderView(firstVisibleItem);
                }
                // Positive tempY means the list moved back toward its top. The sum builds up
                // across events, so with SCROLL_SIZE 150 two steps of 100 add up to 200, show the
                // bar and reset the sum to 0.
                int tempY = mLastY - getScrollY();
                mLastY = getScrollY();
                mScrollDy = mScrollDy + tempY;
                if (mScrollDy > SCROLL_SIZE) {
                    mScrollDy = 0;
                    tryShowMore();
                } else if (mScrollDy < -SCROLL_SIZE) {
                    mScrollDy = 0;
                    hideMore();
                }
            }
            @Override
            public void onScrollStateChanged(int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Going idle drops any partial distance, so each gesture has to pass 150
                        // pixels on its own.
                        mScrollDy=0;
                }
            }
        });

        showDialog();

        onRefresh();
    }

    private int mLastY = 0;
    private int mScrollDy = 0;
    private static final int SCROLL_SIZE = 150;
    /**
     * Estimates the scroll offset from the first visible child; with position 3, a top of -40 and
     * a height of 100 this gives 40 + 300 = 340, which assumes all rows share that height.
     */
    public int getScrollY() {
        View c = listView.getChildAt(0);
        if ( c == null ) return 0;

        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();

        return -top + firstVisiblePosition * c.getHeight() ;
    }

    private void isShowTips() {
        if(itemInfoModels != null && itemInfoModels.size() == 0) {
            showEmptyTips(true, getString(R.string.text_life_empty));
        } else {
            showEmptyTips(false, "");
        }
    }

    private void showEmptyTips(boolean show, String tips) {
        if(show) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(tips);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * The isRefresh flag decides the page step, which completion call the list gets and whether
     * the title, share and show-more updates run.
     */
    private void getData(final boolean isRefresh) {
        if(isRefresh) {
            page = 1;
        } else {
            page++;
        }
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        String urlStr = ServerConfig.URL_SHOP_LIFE_LIST;
        // For example shop "12" on page 2 sends shop_id=12, access_token, p=2 and size=10, while
        // the best-of list sends the same without shop_id.
        if (shopID == null || TextUtils.isEmpty(shopID) || shopID.equals("0")) {
            urlStr = ServerConfig.URL_SHOP_BEST_LIFE_LIST;
        } else {
            nameValuePairs.add(new BasicNameValuePair("shop_id", shopID));
        }
        nameValuePairs.add(new BasicNameValuePair("access_token", account.token));
        nameValuePairs.add(new BasicNameValuePair("p", "" + page));
        nameValuePairs.add(new BasicNameValuePair("size", "" + size));

        APIWrapper.get(activity, nameValuePairs, urlStr
                , new RequestListener<HiListModel>() {
                    @Override
                    public void onException(RequestException e) {
                        dismissDialog();
                        ValnorixToast.showErrorMessage(e, "获取数据失败");
                        if (!isRefresh) {
                            listView.onLoadMoreComplete();
                            // Undoes the increment so that the next load-more asks for the same
                            // page again.
                            page--;
                        } else {
                            listView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onComplete(HiListModel lifelistModel) {
                        dismissDialog();
                        // The new response replaces model even when it is null or has an error
                        // code, and the event handlers then act on it.
                        model = lifelistModel;
                        if (model != null){
                            if(model.code == 0){
                                itemInfoModels.clear();
                                if(model.data != null && model.data.list != null && model.data.list.size() != 0) {
                                    itemInfoModels.addAll(model.data.list);
                                }
                                // isRefresh goes to the adapter so that it can decide whether to
                                // replace its rows or add to them.
                                mAdapterForHiList.setData(model.data, isRefresh);
                                mAdapterForHiList.notifyDataSetChanged();
                                showFooter = ShowFooterUtil.showFooter(model.data.total, size, page, listView);

                                // Title, share image and show-more text depend on the whole list
                                // rather than on one page, so they only change on refresh.
                                if(isRefresh) {
                                    if (model.data != null && model.data.share_info != null && !TextUtils.isEmpty(model.data.share_info.shareImage)){
                                        final HiListModel shareModel = model;
                                        ImageWrapper.with(HiGo.getInstance())
                                                .load(model.data.share_info.shareImage)
                                                .fetch(new ImageWrapper.CallBack() {
                                                    @Override
                                                    public void onSuccess(Bitmap bitmap) {
                                                        // Runs when the image fetch finishes, possibly after
                                                        // model has been replaced by a newer response. The
                                                        // bitmap is written into the share_info of the
                                                        // response that started the fetch.
                                                        shareModel.data.share_info.shareBitmap = bitmap;
                                                        // The fragment may have been detached while the
                                                        // image loaded, so a null activity skips handing
                                                        // over the share info.
                                                        Activity mActivity = getActivity();
                                                        if (mActivity != null) {
                                                            ((ActivityLifeList) mActivity).setShareModel(shareModel.data.share_info);
                                                        }
                                                    }
                                                });
                                    }

                                    changeCountHeader(model);
                                    changeMoreText();
                                    tryShowMore();
                                }
                            }else{
                                ValnorixToast.makeShortText("获取数据失败");
                                if(!isRefresh){
                                    page--;
                                }
                            }

                        }
                        // The list's refresh or load-more state is always ended, even after an
                        // error code or a null response, so its progress indicator stops.
                        if (isRefresh) {
                            isShowTips();
                            listView.onRefreshComplete();
                        } else {
                            listView.onLoadMoreComplete();
                        }
                        listView.setCanLoadMore(showFooter);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Without a list view there is nothing to fill, so only the dialog opened by initData is
        // closed.
        if (listView == null) {
            dismissDialog();
        } else {
            getData(true);
        }
    }

    @Override
    public void onLoadMore() {
        getData(false);
    }

    /**
     * The 10 ms delay sends the show through the handler, where it checks the response fields
     * again before animating.
     */
    private void tryShowMore() {
        if (!moreIsShowing && !moreIsAnimationing){
            myHandler.sendEmptyMessageDelayed(SHOW_TIP, 10);
        }
    }
    /**
     * Removing the pending message stops a delayed show from bringing the bar back just after it
     * was hidden.
     */
    private void hideMore() {
        myHandler.removeMessages(SHOW_TIP);
        moreIsShowing = false;
        viewShowMore.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.view_show_more:{
                // The bar opens the response's scheme link and does nothing when model holds no
                // link.
                if (model != null && model.data != null && !TextUtils.isEmpty(model.data.scheme_url)) {
                    SchemeUtils.openSchemeNew(activity, model.data.scheme_url);
                }
                break;
            }
        }
    }
}
