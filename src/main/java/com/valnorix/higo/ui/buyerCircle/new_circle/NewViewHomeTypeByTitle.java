/*
 * Shows one category's collections as a paged list with pull-to-refresh and load-more, configured
 * from fragment arguments instead of a setter. onCreate reads the "tabs" and "category_id"
 * arguments. initViews needs topTab to be set, because it passes topTab.loading to the header view
 * found in the layout. Every load goes through getData, which requests a page and writes the reply
 * into the two lists shared with HomeTypeAdapter.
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
import com.valnorix.higo.widget.fastlist.BaseFragment;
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
 */
public class NewViewHomeTypeByTitle extends BaseFragment {

    private static final int size = 10;
    private LoadMoreListView listView;
    private SmartRefreshLayout refreshView;
    private int page = 1;
    private HomeTypeAdapter homeTypeAdapter;
    /**
     * Same instances the adapter holds, so they are cleared and refilled in place, never
     * reassigned.
     */
    private List<ListModel> collectionModelList = new ArrayList<>();
    private List<HomeTypeCollectionModel.Data.CategoriesModel> categoriesModelList = new ArrayList<>();
    private View view;
    private String category_id;
    /**
     * Set true after the first reply that adds items; never reset.
     */
    private boolean mIsLoadedData = false;
    private BaseActivity activity;
    /**
     * Header view taken from the layout; this class fills it with data but does not attach it to
     * refreshView as the refresh header.
     */
    private HomeFragmentHeader header;
    HomeNavigationModel.Data.TopTabs topTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        closeActionShow();
        super.onCreate(savedInstanceState);
        // Both values are read only when a "tabs" argument is present; without it topTab stays
        // null and initViews cannot configure the header.
        if (getArguments() != null && getArguments().getSerializable("tabs") != null){
            topTab = (HomeNavigationModel.Data.TopTabs)getArguments().getSerializable("tabs");
            category_id = getArguments().getString("category_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused, though initViews reruns on each call, creating a new adapter
        // and a fresh page-1 request.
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
        // Detaching the cached view lets the next onCreateView hand it to a new container, since
        // Android rejects adding a view that already has a parent.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void initViews(View view) {
        activity = (BaseActivity) getActivity();

        refreshView = (SmartRefreshLayout) view.findViewById(R.id.sm);
        listView = (LoadMoreListView) view.findViewById(R.id.listview);
        header = (HomeFragmentHeader) view.findViewById(R.id.header);


        homeTypeAdapter = new HomeTypeAdapter(collectionModelList, categoriesModelList, activity, size);
        listView.setAdapter(homeTypeAdapter);
        header.setData(topTab.loading);

        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData(true);
            }
        });

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData(false);
            }
        });

        getData(true);
    }


    /**
     * Refresh restarts at page 1, and load-more increments the page before the request and steps
     * it back if that request fails.
     */
    private void getData(final boolean refresh) {
        if (refresh) {
            page = 1;
        } else {
            page += 1;
        }

        showDialog();
        List<NameValuePair> nameValuePairs = new ArrayList<>();

        nameValuePairs.add(new BasicNameValuePair("p", page + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));
        // A missing category_id argument is sent as the text "null" by string concatenation.
        nameValuePairs.add(new BasicNameValuePair("category_id", category_id + ""));

        APIWrapper.get(activity, "v7/collection/get_list_by_category", nameValuePairs, false, new RequestListener<HomeTypeCollectionModel>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                if (refresh) {
                    // Closes the refresh animation after a 500 ms delay.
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

                // Failed or empty replies leave the lists alone: a refresh keeps the old items
                // visible, and an empty load-more keeps page advanced.
                if (result != null && result.code == 0 && result.data != null && result.data.list != null && result.data.list.size() > 0) {
                    if (refresh) {
                        // Cleared only after new items arrive, so the list is never blank during a
                        // refresh.
                        collectionModelList.clear();
                        categoriesModelList.clear();
                    }
                    collectionModelList.addAll(result.data.list);
                    // Categories accumulate across pages on load-more.
                    categoriesModelList.addAll(result.data.categories);
                    // The has-more state comes from the server's total, size and p.
                    listView.setIsHasMore(ShowFooterUtil.showFooter(result.data.total, result.data.size, result.data.p));
                    homeTypeAdapter.notifyDataSetChanged();
                    mIsLoadedData = true;
                }
            }
        });
    }


    /**
     * Reports whether any page has loaded items so far.
     */
    public boolean isLoadedData() {
        return mIsLoadedData;
    }

    /**
     * This reloads the content starting again from page 1.
     */
    public void onRefresh() {
        getData(true);
    }

    public void notifyScrollToTop() {
        // Guards calls that come before the view exists.
        if (listView != null) {
            listView.setSelection(0);
        }
    }
}
