/*
 * Shows goods search results for a keyword, optionally limited to one shop, in a paged recycler
 * list. newInstance stores the keyword and shop id as arguments, onCreateView reads them and
 * builds the views, and onStart refreshes every time the fragment starts. A refresh resets the
 * page to 1 and a load-more advances it. Either one calls getResultsFromServer, which sends the
 * current filter fields to search/goods/search. On a request exception, doSuccess ends the list's
 * loading state and, for a refresh, empties the adapter.
 */
package com.valnorix.higo.ui.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.base.adapter.recylerview.BaseRVAdapter;
import com.valnorix.higo.base.adapter.recylerview.ViewHolder;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.higorecylerview.HigoRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能描述:商品tab页
 */
public class FragmentSearchGoodsResult extends BaseFragment implements HigoRecyclerView.LoadingListener {
    private BaseRVAdapter<CommonMessageModel> mAdapter;
    private HigoRecyclerView mRecylerView;
    private TextView mEmptyView;
    private TabPageIndicator mPageIndicator;
    /**
     * The 1-based page that was last requested; onRefresh sets it back to 1 and onLoadMore
     * pre-increments it.
     */
    private int mPage = 1;
    private String mUrl;
    /**
     * Sent as the pageSize parameter with every request.
     */
    private static final int PAGESIZE = 10;
    private boolean isDown = false;
    private TextView mTvFilter;
    private String mKeyWord;
    /**
     * These filter values start as empty strings and are passed unchanged as the sort, price and
     * categoryId parameters on every refresh and load-more.
     */
    private String mFilterCondition = "";
    private String mFilterPrice = "";
    private String mFilterCategoryId = "";
    /**
     * Overwritten from the arguments in onCreateView. A non-empty value hides the filter view and
     * is always sent as the shopId parameter.
     */
    private String mShopId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.activity_search_goods_result, container, false);
        // The arguments must have been set, as newInstance does, before the view is created;
        // getArguments() is dereferenced here without a check.
        Bundle bundle = getArguments();
        mKeyWord = bundle.getString("keyword");
        mShopId = bundle.getString("shopId");
        // Runs after mShopId is read because assignViews decides from it whether to hide the
        // filter view.
        assignViews(rootview);
        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads page 1 with the current filters each time the fragment starts, not just on the
        // first creation.
        onRefresh();

        // The page-show analytics event is sent only when a keyword is present.
        if (!TextUtils.isEmpty(mKeyWord)) {
            BIUtil.onSearchResultGoodsPageShow(mKeyWord);
        }
    }

    private void assignViews(View rootView) {
        mPageIndicator = (TabPageIndicator) rootView.findViewById(R.id.tabPageIndicator);
        // The tab at index 3 must be an IconCenterButton for this cast; it gets the price-up
        // drawable on its right side with 3dp of icon padding.
        IconCenterButton v = (IconCenterButton) mPageIndicator.getTabView(3);
        v.setIconPadding(DisplayUtil.dip2px(getActivity(), 3));
        v.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                .getDrawable(R.drawable.icon_price_up_normal), null);

        mTvFilter = (TextView) rootView.findViewById(R.id.tv_filter);
        mRecylerView = (HigoRecyclerView) rootView.findViewById(R.id.recyclerView);
        mEmptyView = (TextView) rootView.findViewById(R.id.emptyText);

        // A search scoped to a shop hides the filter text view.
        if (!TextUtils.isEmpty(mShopId)) {
            mTvFilter.setVisibility(View.GONE);
        }

        // Each row inflates layout_search_goods_result_item.
        mAdapter = new BaseRVAdapter<CommonMessageModel>(getActivity(), new int[]{R.layout.layout_search_goods_result_item}) {
            @Override
            protected void convert(ViewHolder holder, int position, int type, CommonMessageModel item) {

            }
        };
        mRecylerView.setAdapter(mAdapter);

        setListener();
    }

    private void setListener() {

    }

    private void setFavoriteState(String url, CommonMessageModel items, View tagetView) {

    }

    /**
     * Both values go into the arguments bundle and may be null; onCreateView reads them back under
     * the same keys.
     */
    public static FragmentSearchGoodsResult newInstance(String keyWord, String shopId) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyWord);
        bundle.putString("shopId", shopId);
        FragmentSearchGoodsResult fragment = new FragmentSearchGoodsResult();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLoadMore() {
        // The counter is advanced before the request, so the first load-more after a refresh
        // (mPage 1) asks for page 2 and leaves mPage at 2.
        getResultsFromServer(++mPage, false, mFilterCondition, mFilterPrice, mFilterCategoryId);
    }

    @Override
    public void onRefresh() {
        // Resetting here lets the next load-more continue from page 2.
        mPage = 1;
        getResultsFromServer(1, true, mFilterCondition, mFilterPrice, mFilterCategoryId);
    }

    //获取搜索结果
    private void getResultsFromServer(int page, final boolean isRefresh, String condition, String filterPrice,
                                      String filterCategoryId) {
        // The parameters are built from the current fields on every call; keyword and shopId are
        // null if the arguments held none.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("v", "0.1"));
        params.add(new BasicNameValuePair("keyword", mKeyWord));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(PAGESIZE)));
        params.add(new BasicNameValuePair("shopId", mShopId));
        params.add(new BasicNameValuePair("sort", condition));
        params.add(new BasicNameValuePair("price", filterPrice));
        params.add(new BasicNameValuePair("categoryId", filterCategoryId));

        // isRefresh is final so that the anonymous listener can pass it on to doSuccess.
        APIWrapper.get(getActivity(), params, "search/goods/search", new RequestListener<String>() {

            @Override
            public void onException(RequestException e) {
                // The list still leaves its loading state on an error. For a refresh this also
                // clears the adapter, so a failed refresh leaves the list empty before the error
                // toast is shown.
                doSuccess(isRefresh);
                ValnorixToast.showErrorMessage(e, "获取数据失败");
            }

            @Override
            public void onComplete(String content) {
            }
        });
    }

    /**
     * A refresh stops the pull-to-refresh state and clears the old rows; otherwise only the
     * load-more footer is stopped.
     */
    private void doSuccess(boolean isRefresh) {
        if (isRefresh) {
            mRecylerView.refreshComplete();
            mAdapter.clear();
        } else {
            mRecylerView.loadMoreComplete();
        }
    }
}
