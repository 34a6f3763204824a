/*
 * Lists the signed-in user's albums, 20 per request, in a waterfall recycler view inside a
 * pull-to-refresh container. onCreateView binds the views, builds an empty-state header with a
 * create-album button, attaches the adapter, starts the first load and registers the refresh
 * listener. Every load goes through getData. Its callback stops the refresh and load-more
 * indicators, replaces or appends the adapter contents, and decides whether the empty-state header
 * is shown. Goods taps are logged to analytics, and the create button opens CreateAlbumActivity.
 */
package com.valnorix.higo.ui.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.album.adapter.AlbumListAdapter;
import com.valnorix.higo.ui.album.model.AlbumModel;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyDetailAlbumListFragment extends Fragment implements PullToRefreshBase.OnRefreshListener, View.OnClickListener {

    private View mHeaderView;
    private HigoWaterFallView mHigoRecyclerView;
    private RefreshView mHigoRefreshView;
    /**
     * Holds the list from the most recent successful refresh; appended pages are not added to it.
     */
    private List<AlbumModel.DataBean.Album> mList;
    private LinearLayout mItemLinearLayout;
    private AlbumListAdapter mAlbumListAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mAlbumListAdapter = new AlbumListAdapter(getActivity());
        mHigoRecyclerView.setAdapter(mAlbumListAdapter);
        // Each goods tap is logged with its position in the spm and the goods id in the context.
        mAlbumListAdapter.setOnItemClickListener(new AlbumListAdapter.OnItemClickListener() {
            @Override
            public boolean onGoodsItemClick(View v, int position, CommonMessageModel.Goods goods) {
                // Any exception while building or sending the event is only printed, so a bad item
                // cannot break the tap handling.
                try {
                    BIUtils.create().actionClick()
                            .setPage("A_Personal")
                            .setSpm(BIBuilder.createSpm("A_Personal", "recommend_goods", position))
                            .setCtx(CTXBuilder.create().kv("twitter_id", goods.goodsId).build())
                            .execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // The first load runs as a refresh, so it replaces the contents and asks for page 1.
        getData(true);
    }

    /**
     * 获取控件
     *
     * @param view fragment的view
     */
    private void getViews(View view) {
        mHigoRecyclerView = (HigoWaterFallView) view.findViewById(R.id.album_list_recycler_view);
        mHigoRefreshView = (RefreshView) view.findViewById(R.id.album_list_refresh_view);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        mHigoRefreshView.setSlidablyView(mHigoRecyclerView);
        // The recycler's built-in empty tip is turned off because mHeaderView serves as the empty
        // state.
        mHigoRecyclerView.setCanShowEmptyTip(false);
        // Inflated once with no parent, so the root layout params from its XML are not applied.
        // This same view is later added and removed as the adapter header.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fragment_my_detail_album_list_empty, null);
        View createAlbum = mHeaderView.findViewById(R.id.layout_fragment_my_detail_album_list_create_album);
        // The create-album button is shown explicitly.
        createAlbum.setVisibility(View.VISIBLE);
        createAlbum.setOnClickListener(this);
    }

    /**
     * 设置点击或滑动事件监听器
     */
    private void setListeners() {
        mHigoRefreshView.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // A pull always reloads from page 1 and replaces the current contents.
        getData(true);
    }

    /**
     * 获取数据
     *
     * @param isRefresh 是否是刷新
     */
    private void getData(final boolean isRefresh) {
        List<NameValuePair> params = new ArrayList<>();
        int p = 1;
        if (isRefresh) {
            p = 1;
        } else {
            p++;
        }
        params.add(new BasicNameValuePair("p", p + ""));
        // Each request asks for 20 albums.
        params.add(new BasicNameValuePair("size", "20"));

        APIWrapper.get(getActivity(), params, "v7/collection/get_by_account", new RequestListener<AlbumModel>() {
            @Override
            public void onException(RequestException e) {
                // On failure both indicators are stopped so the list does not keep spinning. The
                // items already shown stay in place.
                mHigoRefreshView.onRefreshComplete();
                mHigoRecyclerView.loadMoreComplete();
                e.printStackTrace();
            }

            @Override
            public void onComplete(AlbumModel result) {
                if (result != null) {
                    System.out.println(result.getCode());
                }
                // A null result, a non-zero code, or missing data or list is treated as empty:
                // contents are cleared, the total is set to 0 and the header is shown. Calling
                // clearHeader before addHeader keeps repeated failures from adding the header
                // twice.
                if (result == null || result.getCode() != 0 || result.getData() == null || result.getData().getList() == null) {
                    mHigoRefreshView.onRefreshComplete();
                    mAlbumListAdapter.setContents(null);
                    mHigoRecyclerView.setDataTotal(0);
                    mHigoRecyclerView.loadMoreComplete();
                    mAlbumListAdapter.notifyDataSetChanged();
                    mAlbumListAdapter.clearHeader();
                    mAlbumListAdapter.addHeader(mHeaderView);
                    return;
                }
                List<AlbumModel.DataBean.Album> list = result.getData().getList();
                // A refresh replaces the contents and keeps the list in mList, while a load-more
                // appends to what is shown.
                if (isRefresh) {//下拉时刷新数据
                    mHigoRefreshView.onRefreshComplete();
                    mAlbumListAdapter.setContents(list);
                    mList = list;
                } else {//上拉时加载数据
                    mAlbumListAdapter.addContents(list);
                }
                // The total reported by the server is passed to the waterfall view before
                // load-more is marked complete.
                mHigoRecyclerView.setDataTotal(result.getData().getTotal());
                mHigoRecyclerView.loadMoreComplete();
                mAlbumListAdapter.notifyDataSetChanged();
                // With data present, the empty-state header is removed. An empty refresh shows it.
                if (isRefresh && list.isEmpty()) {
                    mAlbumListAdapter.clearHeader();
                    mAlbumListAdapter.addHeader(mHeaderView);
                } else {
                    // Any load-more result, or a refresh that returned items, removes the
                    // empty-state header.
                    mAlbumListAdapter.removeHeader(mHeaderView);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initViews needs the views found by getViews, and initData's load callback
        // needs both the adapter and the header built before it.
        View view = inflater.inflate(R.layout.fragment_my_detail_album_list, container, false);
        getViews(view);
        initViews();
        initData();
        setListeners();
        return view;
    }

    private void initHeadView(View view) {
        if (mList == null) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            AlbumItemView albumItemView = new AlbumItemView(getActivity());
            albumItemView.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(getActivity(), 128), dpToPx(getActivity(), 210)));
            mItemLinearLayout.addView(albumItemView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The create-album button in the empty-state header opens CreateAlbumActivity.
            case R.id.layout_fragment_my_detail_album_list_create_album:
                Intent intent = new Intent(getActivity(), CreateAlbumActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 用来将dp转换为px
     */
    public static int dpToPx(Context context, float dpValue) {
        // Multiplies by the screen density and truncates. For example, at density 2.75, 128 dp
        // gives 352 px and 210 dp gives 577.5, which becomes 577 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }
}
