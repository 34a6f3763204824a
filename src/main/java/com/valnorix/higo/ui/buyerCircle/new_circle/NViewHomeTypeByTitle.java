/*
 * Shows one category's collections as a paged list with pull-to-refresh at the top and load-more
 * at the bottom. setData must run before the view is built, because initViews reads topTab.loading
 * for the refresh header and getData sends category_id. Pull-to-refresh, load-more, the first load
 * in initViews and the external onRefresh all go through getData. getData requests one page from
 * the get_list_by_category endpoint and writes the reply into two lists that HomeTypeAdapter
 * shares.
 */
package com.valnorix.higo.ui.buyerCircle.new_circle;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.ui.home.model.HomeNavigationModel;
import com.valnorix.higo.ui.home.model.HomeTypeAdapter;
import com.valnorix.higo.ui.home.model.HomeTypeCollectionModel;
import com.valnorix.higo.ui.home.model.ListModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.widget.smartrefreshlayout.HomeFragmentHeader;
import com.valnorix.higo.widget.views.LoadMoreListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 首页分类
 *
 */
public class NViewHomeTypeByTitle extends ViewHomeByTitle {

    private static final int size = 10;
    private LoadMoreListView listView;
    private SmartRefreshLayout refreshView;
    /**
     * One-based number of the page last requested; getData sets it to 1 on refresh and adds 1 on
     * load-more.
     */
    private int page = 1;
    private HomeTypeAdapter homeTypeAdapter;
    /**
     * These two lists are the very instances given to HomeTypeAdapter, so they are cleared and
     * filled in place and never reassigned; a new list here would leave the adapter showing old
     * data.
     */
    private List<ListModel> collectionModelList = new ArrayList<>();
    private List<HomeTypeCollectionModel.Data.CategoriesModel> categoriesModelList = new ArrayList<>();
    /**
     * Root view kept across view re-creation so the same layout is returned each time.
     */
    private View view;
    private String category_id;
    /**
     * Turns true after the first reply that adds items and is never set back to false.
     */
    private boolean mIsLoadedData = false;
    private BaseActivity activity;

    /**
     * Filled by setData; its loading value configures the refresh header.
     */
    HomeNavigationModel.Data.TopTabs topTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        closeActionShow();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused, but initViews still runs on every call, so each re-creation
        // builds a new adapter over the same lists and starts a new page-1 load.
        if (view == null) {
            view = inflater.inflate(R.layout.new_fragment_home, container, false);
        }

        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Android refuses to add a view that still has a parent, and the next onCreateView returns
        // this same view, so it is detached from its old parent here.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void initViews(View view) {
        activity = (BaseActivity) getActivity();

        refreshView = (SmartRefreshLayout) view.findViewById(R.id.sm);
        listView = (LoadMoreListView) view.findViewById(R.id.listview);

        homeTypeAdapter = new HomeTypeAdapter(collectionModelList, categoriesModelList, activity, size);
        listView.setAdapter(homeTypeAdapter);

        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData(true);
            }
        });

        final HomeFragmentHeader myHeader = new HomeFragmentHeader(activity);
        // topTab must already be set through setData at this point.
        myHeader.setData(topTab.loading);
        // The header is set on this refresh layout alone, so no refresh layout made afterwards
        // gets it and nothing static keeps it past this fragment's screen.
        refreshView.setRefreshHeader(myHeader);
        refreshView.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData(false);
            }
        });

        getData(true);
    }

    /**
     * Stores the tab and category used when the view is built and by every request; call it before
     * the fragment's view is created.
     */
    public void setData(HomeNavigationModel.Data.TopTabs topTab, String category_id){
        this.topTab = topTab;
        this.category_id = category_id;
    }


    /**
     * A refresh resets to page 1, and load-more moves to the next page. The page is advanced
     * before the request and stepped back if the load-more fails, so no page is skipped.
     */
    private void getData(final boolean refresh) {
        if (refresh) {
            page = 1;
        } else {
            page += 1;
        }

        // Each request opens the loading dialog, and both callback branches close it.
        showDialog();
        List<NameValuePair> nameValuePairs = new ArrayList<>();

        nameValuePairs.add(new BasicNameValuePair("p", page + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));
        // A null category_id goes out as the text "null", since string concatenation turns null
        // into that word.
        nameValuePairs.add(new BasicNameValuePair("category_id", category_id + ""));

        APIWrapper.get(activity, "v7/collection/get_list_by_category", nameValuePairs, false, new RequestListener<HomeTypeCollectionModel>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                if (refresh) {
                    // Ends the pull-to-refresh animation after a 500 ms delay.
                    refreshView.finishRefresh(500);
                } else {
                    page--;
                    listView.onLoadMoreComplete();
                }

            }

            @Override
            public void onComplete(HomeTypeCollectionModel result) {
                dismissDialog();
                if (refresh) {
                    refreshView.finishRefresh(500);
                } else {
                    listView.onLoadMoreComplete();
                }

                // Only a successful reply with at least one item changes the data. A failed or
                // empty refresh keeps the old items on screen, and an empty load-more reply leaves
                // page advanced without touching the has-more flag.
                if (result != null && result.code == 0 && result.data != null && result.data.list != null && result.data.list.size() > 0) {
                    if (refresh) {
                        // Old items are cleared only once fresh ones have arrived, so a refresh
                        // never shows an empty list in between.
                        collectionModelList.clear();
                        categoriesModelList.clear();
                    }
                    collectionModelList.addAll(result.data.list);
                    // Categories from every loaded page are appended, so after two load-more pages
                    // the list holds three pages' worth.
                    categoriesModelList.addAll(result.data.categories);
                    // Whether load-more stays active is decided from the total, size and p the
                    // server returns, not from local counters.
                    listView.setIsHasMore(ShowFooterUtil.showFooter(result.data.total, result.data.size, result.data.p));
                    homeTypeAdapter.notifyDataSetChanged();
                    mIsLoadedData = true;
                }
            }
        });
    }


    @Override
    public boolean isLoadedData() {
        return mIsLoadedData;
    }

    /**
     * This external refresh reloads the content from page 1.
     */
    @Override
    public void onRefresh() {
        getData(true);
    }

    @Override
    public void notifyScrollToTop() {
        // Skips the scroll when the view has not been built yet.
        if (listView != null) {
            listView.setSelection(0);
        }
    }
}
