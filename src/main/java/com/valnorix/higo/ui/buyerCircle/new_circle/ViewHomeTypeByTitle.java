/*
 * Shows a paged list of collections for one category, plus a parallel category list, both filled
 * from the collection-by-category endpoint. initViews hooks pull-to-refresh and load-more up to
 * getData. getData resets or advances the page counter, sends page, size and category_id, then
 * clears or appends to the two lists that the adapter reads and sets whether a footer for more
 * pages is shown. The inflated view is kept and reused when the fragment's view is recreated, and
 * isLoadedData reports whether any non-empty page has arrived.
 */
package com.valnorix.higo.ui.buyerCircle.new_circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.ui.home.model.HomeTypeAdapter;
import com.valnorix.higo.ui.home.model.HomeTypeCollectionModel;
import com.valnorix.higo.ui.home.model.ListModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import com.valnorix.higo.widget.views.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 按分类展示的合集列表
 */
public class ViewHomeTypeByTitle extends ViewHomeByTitle {
    private BaseActivity activity;
    private View view;
    private RefreshView refreshView;
    private LoadMoreListView listView;
    /**
     * Page numbers start at 1. getData moves this counter before sending a request, and a failed
     * load-more moves it back.
     */
    private int page = 1;
    /**
     * Sent as the page size and also handed to the adapter.
     */
    private static final int size = 10;
    /**
     * This list and the categories list are the adapter's backing lists, passed by reference in
     * initViews. They are only cleared and appended, never reassigned, so the adapter keeps seeing
     * them.
     */
    private List<ListModel> collectionModelList = new ArrayList<>();
    private List<HomeTypeCollectionModel.Data.CategoriesModel> categoriesModelList = new ArrayList<>();
    private HomeTypeAdapter homeTypeAdapter;
    private String category_id;
    private boolean mIsLoadedData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        closeActionShow();
        super.onCreate(savedInstanceState);
        // Without arguments or a "tabs" entry, category_id is left null.
        if (getArguments() == null || getArguments().getSerializable("tabs") == null) {
            return;
        }
        category_id = getArguments().getString("category_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept across view recreation. initViews still runs every
        // time, building a new adapter and starting a fresh first-page request.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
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
        // The kept view may still be attached to its old container, so it is detached here.
        // Otherwise the next onCreateView could not add it to a new parent.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

    }

    private void initViews(View view) {
        activity = (BaseActivity) getActivity();
        refreshView = (RefreshView) view.findViewById(R.id.refresh_view);
        listView = (LoadMoreListView) view.findViewById(R.id.listview);
        refreshView.setSlidablyView(listView);
        homeTypeAdapter = new HomeTypeAdapter(collectionModelList, categoriesModelList, activity, size);
        listView.setAdapter(homeTypeAdapter);

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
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
     * With refresh the counter goes to 1. Otherwise it is incremented: after page 2, a load-more
     * asks for page 3, and if that fails onException sets it back to 2.
     */
    private void getData(final boolean refresh) {
        if (refresh) {
            page = 1;
        } else {
            page++;
        }
        showDialog();
        List<NameValuePair> nameValuePairs = new ArrayList<>();

        nameValuePairs.add(new BasicNameValuePair("p", page + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));
        nameValuePairs.add(new BasicNameValuePair("category_id", category_id + ""));

        APIWrapper.get(activity, "v7/collection/get_list_by_category",
                nameValuePairs, false, new RequestListener<HomeTypeCollectionModel>() {
                    @Override
                    public void onException(RequestException e) {
                        dismissDialog();
                        // Stops whichever indicator started this request, pull-to-refresh or
                        // load-more.
                        if (refresh) {
                            refreshView.onRefreshComplete();
                        } else {
                            page--;
                            listView.onLoadMoreComplete();
                        }
                    }

                    @Override
                    public void onComplete(HomeTypeCollectionModel result) {
                        dismissDialog();
                        if (refresh) {
                            refreshView.onRefreshComplete();
                        } else {
                            listView.onLoadMoreComplete();
                        }
                        if (result != null && result.code == 0 && result.data != null && result.data.list != null) {
                            // An empty page changes nothing. On refresh the old items stay, the
                            // has-more flag is untouched and mIsLoadedData is not set.
                            if (result.data.list.size() > 0) {
                                if (refresh) {
                                    collectionModelList.clear();
                                    categoriesModelList.clear();
                                }
                                collectionModelList.addAll(result.data.list);
                                // Categories are appended on every page, not only on refresh, so
                                // load-more pages add to this list as well.
                                categoriesModelList.addAll(result.data.categories);

                                // ShowFooterUtil decides from the server's total, size and p
                                // whether more pages remain.
                                listView.setIsHasMore(ShowFooterUtil.showFooter(result.data.total, result.data.size, result.data.p));
                                homeTypeAdapter.notifyDataSetChanged();
                                mIsLoadedData = true;
                            }
                        }

                    }
                });
    }

	@Override
	public boolean isLoadedData() {
		return mIsLoadedData;
	}

	/**
	 * An outside refresh request behaves the same as a pull-down and reloads from page 1.
	 */
	@Override
	public void onRefresh() {
		getData(true);
	}

	@Override
	public void notifyScrollToTop() {
		// listView is null until onCreateView has run, so a scroll request before then does
		// nothing.
		if (listView != null) {
			listView.setSelection(0);
		}
	}
}
