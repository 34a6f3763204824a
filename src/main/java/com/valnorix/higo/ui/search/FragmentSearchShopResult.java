/*
 * Shows shop search results for a keyword as a paged recycler list. newInstance puts the keyword
 * into the arguments, and onCreateView reads it back. onStart refreshes on every start and logs
 * the page-show analytics event when the keyword is non-empty. A refresh resets the page to 1, and
 * a load-more advances the page before it calls getResultsFromServer.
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
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.higorecylerview.HigoRecyclerView;

/**
 *
 * 功能描述:店铺的搜索结果tab页
 */
public class FragmentSearchShopResult extends BaseFragment implements HigoRecyclerView.LoadingListener {
    private HigoRecyclerView mRecyclerView;
    /**
     * The 1-based page that was last requested; it is reset by onRefresh and pre-incremented by
     * onLoadMore.
     */
    private int mPage = 1;
    private static final int PAGESIZE = 12;
    private String mKeyWord;
    private int mCount;
    private TextView mTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_search_shop_result, container, false);
        // Requires the arguments bundle from newInstance; getArguments() is dereferenced without a
        // check.
        mKeyWord = getArguments().getString("keyword");
        assignViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads page 1 each time the fragment starts.
        onRefresh();

        if (!TextUtils.isEmpty(mKeyWord)) {
            BIUtil.onSearchResultGroupPageShow(mKeyWord);
        }
    }

    private void assignViews(View view) {

    }

    public static FragmentSearchShopResult newInstance(String keyWord) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyWord);
        FragmentSearchShopResult fragment = new FragmentSearchShopResult();
        fragment.setArguments(bundle);
        return fragment;
    }


    private void getResultsFromServer(int page, final boolean isRefresh) {

    }

    private void doSuccess(boolean isRefresh) {

    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the next load-more request page 2.
        mPage = 1;
        getResultsFromServer(1, true);
    }

    @Override
    public void onLoadMore() {
        // The pre-increment means that after a refresh the first load-more asks for page 2.
        getResultsFromServer(++mPage, false);
    }
}
