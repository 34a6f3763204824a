/*
 * Shows one shop's user show posts as a paged waterfall list with pull-to-refresh. The shop id
 * arrives through the fragment arguments. onCreateView wires the views, and initData attaches the
 * adapter and listeners, then starts the first load. Pull-to-refresh, the list's load-more
 * callback and the waterfall's has-more callback all lead into getData, which posts the shop id,
 * page number and page size and fills the adapter from the parsed response. The last parsed
 * response stays in model so onClick can read its load-more URL and share info.
 */
package com.valnorix.higo.ui.life_show;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.life_show.model.ShowListModel;
import com.valnorix.higo.ui.life_show.model.UserShowModel;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.higorecylerview.HigoRecyclerView;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentShowGoods extends BaseFragment implements HigoRecyclerView.LoadingListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    /**
     * Page size sent as the size parameter on every request.
     */
    private static final int size = 20;

    /**
     * 1-based number of the page last requested; getData moves it before each request and rolls it
     * back when a load-more fails.
     */
    private int pageCount = 1;
    private AdapterShowList mAdapterShowList;
    private RefreshView refreshView;
    private HigoWaterFallView mRecyclerView;
    /**
     * Mirrors the rows handed to the adapter: cleared on a successful refresh and appended for
     * each row of every successful non-empty page.
     */
    private List<UserShowModel> showLists = new ArrayList<>();
    private TextView emptyText;

    /**
     * The latest parsed response, or null if the latest one could not be parsed; onClick reads it.
     */
    private ShowListModel model;

    private String shopID = "";

    private Activity activity;

    public FragmentShowGoods() {
    }

    /**
     * Factory that stores the shop id under shop_id in the arguments, where onCreateView reads it
     * back.
     */
    public static FragmentShowGoods newInstance(String shop_id) {
        Bundle args = new Bundle();
        args.putString("shop_id", shop_id);
        FragmentShowGoods fragment = new FragmentShowGoods();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        closeActionShow();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is non-null only when the fragment was built through newInstance or given
        // arguments some other way; the id is sent unchanged as shop_id.
        shopID = getArguments().getString("shop_id");
        activity = getActivity();
        View view = inflater.inflate(R.layout.shop_show_list_view, container, false);
        refreshView = (RefreshView) view.findViewById(R.id.refresh_view);
        mRecyclerView = (HigoWaterFallView) view.findViewById(R.id.recyclerview);
        emptyText = (TextView) view.findViewById(R.id.emptyText);
        init();
        return view;
    }

    /**
     * Passes the server's total to the title only when the host is an ActivityShowList; any other
     * host keeps its title.
     */
    private void changeCountHeader(int total) {
        Activity mActivity = getActivity();
        if (mActivity != null && mActivity instanceof ActivityShowList) {
            ((ActivityShowList) mActivity).changeTitle(total);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void init() {
        initData();
    }

    public void initData() {
        mAdapterShowList = new AdapterShowList(activity);
        refreshView.setSlidablyView(mRecyclerView);
        refreshView.setOnRefreshListener(this);

        mRecyclerView.setAdapter(mAdapterShowList);
        mRecyclerView.setCanShowEmptyTip(false);
        mRecyclerView.setWaterFallEventListener(new BaseWaterFallView.WaterFallEventListener() {
            @Override
            public void onHasMore() {
                getData(false);
            }

            @Override
            public void onReachBottom() {
                super.onReachBottom();
            }
        });
        // The dialog is dismissed by whichever callback of the first request runs, or at once by
        // onRefresh if the list view is missing.
        showDialog();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (mRecyclerView == null) {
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
     * Refresh resets to page 1, and load-more asks for the next page. For example, after a refresh
     * and one load-more the request carries p=2 and size=20; if it fails, pageCount drops back to
     * 1, so the next load-more asks for page 2 again.
     */
    private void getData(final boolean isRefresh) {
        if (isRefresh) {
            pageCount = 1;
        } else {
            pageCount++;
        }
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("shop_id", shopID));
        nameValuePairs.add(new BasicNameValuePair("p", "" + pageCount));
        nameValuePairs.add(new BasicNameValuePair("size", "" + size));
        APIWrapper.post(activity, nameValuePairs, ServerConfig.URL_SHOP_SHOW_LIST, new RequestListener<String>() {
            @Override
            public void onException(RequestException ex) {
                dismissDialog();
                ValnorixToast.showErrorMessage(ex, "获取数据失败");
                refreshView.onRefreshComplete();
                mRecyclerView.loadMoreComplete();
                // Only a load-more moved the page forward, so only a load-more is undone.
                if (!isRefresh) {
                    pageCount--;
                }
            }

            @Override
            public void onComplete(String response) {
                dismissDialog();
                // A response that fails to parse yields null and reaches the last branch, which
                // ends the loading states without a toast.
                model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, ShowListModel.class);
                if (model != null) {
                    if (model.code == 0) {
                        if (isRefresh) {
                            // Cleared before the emptiness check, so a refresh that returns no
                            // rows also empties the backing list.
                            showLists.clear();
                        }
                        if (model.data != null && model.data.list != null && model.data.list.size() != 0) {
                            // The header count changes only when the page has rows.
                            changeCountHeader(model.data.total);
                            for (int i = 0; i < model.data.list.size(); i++) {
                                UserShowModel mUserShowModel = model.data.list.get(i);
                                if (model.data != null && model.data.list.size() != 0) {
                                    showLists.add(mUserShowModel);
                                }
                            }
                            // setContents replaces the adapter's rows on refresh, and addContents
                            // appends the next page.
                            if (isRefresh) {
                                mAdapterShowList.setContents(model.data.list);
                            } else {
                                mAdapterShowList.addContents(model.data.list);
                            }
                        }
                        if (model.data != null) {
                            // The total reaches the list view even when the page is empty.
                            mRecyclerView.setDataTotal(model.data.total);
                        }
                        mAdapterShowList.notifyDataSetChanged();
                        mRecyclerView.loadMoreComplete();
                        refreshView.onRefreshComplete();
                    } else {
                        ValnorixToast.makeShortText("获取数据失败");
                        mRecyclerView.loadMoreComplete();
                        refreshView.onRefreshComplete();
                        if (!isRefresh) {
                            pageCount--;
                        }
                    }
                } else {
                    mRecyclerView.loadMoreComplete();
                    refreshView.onRefreshComplete();
                    if (!isRefresh) {
                        pageCount--;
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_show_more:
                // Acts only when the last response carried a load-more URL.
                if (model != null && model.data != null && !TextUtils.isEmpty(model.data.load_more_url)) {
                    // Share info whose four fields are all empty is dropped, so the web view
                    // receives null instead.
                    if (model.data.share_info != null && TextUtils.isEmpty(model.data.share_info.shareTitle)
                            && TextUtils.isEmpty(model.data.share_info.shareDesc)
                            && TextUtils.isEmpty(model.data.share_info.shareImage)
                            && TextUtils.isEmpty(model.data.share_info.shareUrl)) {
                        model.data.share_info = null;
                    }
                    // Share info that is kept but has no title takes the page title as its title.
                    if (model.data.share_info != null && TextUtils.isEmpty(model.data.share_info.shareTitle)) {
                        model.data.share_info.shareTitle = "精彩晒单";
                    }
                    ActivityWebView.open(model.data.share_info, model.data.load_more_url, "精彩晒单", activity);
                }
                break;
        }
    }

}
