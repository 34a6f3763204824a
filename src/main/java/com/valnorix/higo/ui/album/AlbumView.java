/*
 * Shows the album list of the user whose id is passed in, as a paged waterfall list, and falls
 * back to an empty-state layout with a strip of hot albums when that user has none. The
 * constructor's order matters: getViews inflates the list, initViews inflates the detached empty
 * layout, and initData builds the adapter and then requests page 1. getData keeps the page
 * counter: a refresh resets it, a load-more advances it, and a failed load-more steps it back. The
 * empty-state branch attaches the empty layout and calls initHeadView, which sends a second
 * request for up to 8 hot albums and fills a horizontal row ending in a "more" footer.
 */
package com.valnorix.higo.ui.album;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.album.adapter.AlbumListAdapter;
import com.valnorix.higo.ui.album.model.AlbumModel;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人页 -- 收藏
 */
public class AlbumView extends FrameLayout implements PullToRefreshBase.OnRefreshListener {

    protected Activity activity;
    protected TextView emptyText;
    private AlbumListAdapter mAlbumListAdapter;
    private HigoWaterFallView mHigoRecyclerView;
    private BaseWaterFallView.WaterFallEventListener listener;

    /**
     * The userid decides both which albums are requested and whether the request is sent as the
     * owner's own list or as another user's.
     */
    public AlbumView(Activity activity, String userid) {
        super(activity);
        this.userid = userid;
        mActivity = activity;
        getViews();
        initViews();
        initData();
        setListeners();
    }

    private void initData() {
        mAlbumListAdapter = new AlbumListAdapter(mActivity);
        mHigoRecyclerView.setAdapter(mAlbumListAdapter);
        // Each tap on an album item records a click event with its position and goods id; any
        // exception from that logging is printed and swallowed so the tap itself is unaffected.
        mAlbumListAdapter.setOnItemClickListener(new AlbumListAdapter.OnItemClickListener() {
            @Override
            public boolean onGoodsItemClick(View itemView, int position, CommonMessageModel.Goods goods) {
                try {
                    BIUtils.create().actionClick()
                            .setPage("A_Personal")
                            .setSpm(BIBuilder.createSpm("A_Personal"
                                    , "recommend_goods", position))
                            .setCtx(CTXBuilder.create().kv("twitter_id", goods.goodsId).build())
                            .execute();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }
        });
        getData(true);
    }

    /**
     * Paging is driven from outside; nothing is fetched once the list reports that no more data is
     * left.
     */
    public void loadMore() {
        if (mHigoRecyclerView.isHasMore())
            getData(false);
    }

    /**
     * 获取控件
     */
    private void getViews() {
        LayoutInflater.from(mActivity).inflate(R.layout.view_other_album, this, true);
        mHigoRecyclerView = (HigoWaterFallView) findViewById(R.id.album_list_recycler_view);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The empty-state layout is inflated without a parent and stays detached until a result
        // comes back empty.
        mHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.layout_fragment_my_detail_album_list_empty, null);
    }

    /**
     * 绑定监听
     */
    private void setListeners() {
    }

    /**
     * 获取页数
     */
    int page = 1;

    /**
     * Pull-to-refresh reloads from page 1, which makes the next result replace the adapter's
     * contents rather than append to them.
     */
    @Override
    public void onRefresh() {
        getData(true);
    }

    /**
     * Id of the user whose albums are shown, compared with the logged-in account to choose the
     * request parameter.
     */
    private String userid;
    private View mHeaderView;
    private List<AlbumModel.DataBean.Album> mList;

    /**
     * 获取专辑列表数据
     */
    private void getData(final boolean isRefresh) {
        // Page size is fixed at 20, so page 3 asks for items 41 to 60.
        int size = 20;
        // Example: a refresh sets page to 1; two load-mores then request pages 2 and 3; if page 3
        // fails, onException steps back to 2, so the next load-more asks for page 3 again.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        List<NameValuePair> params = new ArrayList<>();
        Account account = HiGo.getInstance().getAccount();
        // TextUtils.equals treats two nulls as equal. On one's own profile the id goes out as
        // account_id, otherwise as target_account_id.
        if (TextUtils.equals(account.user_id, userid)) {
            params.add(new BasicNameValuePair("account_id", userid));
        } else {
            params.add(new BasicNameValuePair("target_account_id", userid));
        }
        params.add(new BasicNameValuePair("p", page + ""));
        params.add(new BasicNameValuePair("size", size + ""));
        APIWrapper.get(mActivity, ServerConfig.URL_ALBUM_LIST, params, false, new RequestListener<AlbumModel>() {
            @Override
            public void onException(RequestException e) {
                // This ends the load-more state on failure and steps the page back, so the list can
                // try the same page again.
                if (!isRefresh) page--;
                mHigoRecyclerView.loadMoreComplete();
                e.printStackTrace();
            }

            @Override
            public void onComplete(AlbumModel result) {
                // Only the response code is printed, to standard output.
                if (result != null) System.out.println(result.getCode());
                if (result != null && result.getCode() == 0 && result.getData() != null && result.getData().getList() != null) {
                    List<AlbumModel.DataBean.Album> list = result.getData().getList();

                    // This branch runs whenever the page is empty or the total is 0, whether the
                    // call was a refresh or a load-more.
                    if (list.size() <= 0 || result.getData().getTotal() == 0) {

                        // The parent check keeps the layout from being added a second time, which
                        // Android rejects for a view that already has a parent.
                        if (mHeaderView.getParent() == null)
                            addView(mHeaderView);

                        // This must come after addView, because initHeadView looks up its list
                        // through this view's hierarchy, which holds the empty layout only once it
                        // is attached.
                        initHeadView(mHeaderView);

                    } else {
                        // Albums take the place of the empty layout, if an earlier result added it.
                        removeView(mHeaderView);
                        if (isRefresh) {
                            mAlbumListAdapter.setContents(list);
                        } else {
                            mAlbumListAdapter.addContents(list);
                        }

                        mAlbumListAdapter.clearHeader();

                        mAlbumListAdapter.notifyDataSetChanged();

                        // The server's total, not the size of this page, is handed to the list
                        // view.
                        mHigoRecyclerView.setDataTotal(result.getData().getTotal());

                        mHigoRecyclerView.loadMoreComplete();
                    }
                }
            }
        });
    }

    private Button mCreateAlbum;
    private Activity mActivity;

    //初始化列表为空显示的头布局
    private void initHeadView(View headView) {
        mCreateAlbum = (Button) headView.findViewById(R.id.layout_fragment_my_detail_album_list_create_album);
        // The lookup starts from this view, so it can reach views inside the attached empty
        // layout. A fresh adapter is set each time an empty result arrives.
        HigoWaterFallView recyclerView = (HigoWaterFallView) findViewById(R.id.recycler_view);
        AlbumAdapter adapter = new AlbumAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setSpanCount(1);
        // With a density of 2.0 the 10 dp gap becomes 20 px.
        recyclerView.setGap(dpToPx(getContext(), 10));
        int p = 1;
        int size = 8;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("p", p + ""));
        params.add(new BasicNameValuePair("size", size + ""));
        // The hot-album request always asks for page 1 with 8 items and does not touch the owner's
        // page counter.
        APIWrapper.get(mActivity, ServerConfig.URL_HOT_ALBUM_LIST, params, false, new RequestListener<AlbumModel>() {
            @Override
            public void onException(RequestException e) {
                e.printStackTrace();
                // A failure here still ends the load-more state of the main list.
                mHigoRecyclerView.loadMoreComplete();
            }

            @Override
            public void onComplete(AlbumModel result) {
                if (result != null && result.getCode() == 0 && result.getData() != null && result.getData().getList() != null) {
                    List<AlbumModel.DataBean.Album> list = result.getData().getList();
                    if (list != null) {
                        adapter.setContents(list);
                        recyclerView.setDataTotal(list.size());
                        // A single span laid out horizontally turns the hot albums into one row
                        // that scrolls sideways.
                        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
                        recyclerView.setLayoutManager(manager);

                        //添加footer，加载更多按钮
                        View footer = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.album_view_item_more, recyclerView, false);
                        footer.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HotAlbumActivity.open(mActivity, null);
                                BIUtils.create()
                                        .actionClick()
                                        .setPage("A_UserHome")
                                        .setSpm(BIBuilder.createSpm("A_UserHome"
                                                , "moreHotCollection"))
                                        .execute();
                            }
                        });
                        adapter.addFooter(footer);

                        recyclerView.loadMoreComplete();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * The result is truncated toward zero: 10 dp at density 1.5 gives 15 px, and 190 dp at density
     * 2.625 gives 498 px (498.75 cut down).
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    //用户没有创建过真爱衣橱用的
    public class AlbumAdapter extends AlbumListAdapter {
        private Context context;

        public AlbumAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public HigoWaterFallViewAdapter.ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
            HigoWaterFallViewAdapter.ViewHolder holder;
            if (viewType == 11) {// 列表
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_album_item, parent, false);
                // Each cell gets a fixed 190 by 300 dp size (570 by 900 px at density 3.0) and
                // occupies one span, so cards sit side by side in the horizontal row.
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(dpToPx(context, 190), dpToPx(context, 300));
                layoutParams.setFullSpan(false);
                itemView.setLayoutParams(layoutParams);
                holder = new CommonViewHolder(itemView, viewType);
            } else {
                holder = super._onCreateViewHolder(parent, viewType);
            }
            return holder;
        }

    }
}
