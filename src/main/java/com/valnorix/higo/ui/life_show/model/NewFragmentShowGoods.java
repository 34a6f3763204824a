/*
 * Displays one group's show posts as a paged waterfall list loaded from the
 * "show/Get_show_list_by_shop_id" endpoint. newInstance puts the group id into the arguments, and
 * onCreateView reads it back, finds the views and calls initData. initData wires the adapter and
 * listeners, shows the loading dialog and starts the first refresh. Pull-to-refresh, onLoadMore
 * and the waterfall's onHasMore all go through getData, which sets pageCount before the request
 * and rolls it back when a load-more fails. Every callback path dismisses the dialog and stops
 * both indicators, and a successful page goes to showLists, the adapter and the list and header
 * totals.
 */
package com.valnorix.higo.ui.life_show.model;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.buyerCircle.detail_new.FranchisedGoodsShowModel;
import com.valnorix.higo.ui.life_show.NewActivityShowList;
import com.valnorix.higo.ui.life_show.NewAdapterShowList;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.higorecylerview.HigoRecyclerView;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class NewFragmentShowGoods extends BaseFragment implements HigoRecyclerView.LoadingListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    /**
     * The page most recently requested: refresh resets it to 1, and a load-more increments it
     * before its request and decrements it if that request fails, so the next load-more asks for
     * the same page again.
     */
    private int pageCount = 1;
    private static final int size = 20;
    private RefreshView refreshView;
    private HigoWaterFallView mRecyclerView;
    private FranchisedGoodsShowModel model;
    /**
     * Holds every item received since the last successful refresh; it is cleared only when a
     * refresh response has code 0.
     */
    private List<FranchisedGoodsShowModel.Goodsshow> showLists = new ArrayList<>();
    private Activity activity;
    private NewAdapterShowList mAdapterShowList;
    private TextView emptyText;
    /**
     * Stays empty until onCreateView copies the argument, and is sent as the "group_id" request
     * parameter.
     */
    private String groupID = "";

    /**
     * onCreateView reads "group_id" from getArguments(), which returns null for a fragment that
     * was not built here, so the fragment should be created through this method.
     */
    public static NewFragmentShowGoods newInstance(String group_id) {
        Bundle arg = new Bundle();
        arg.putString("group_id", group_id);
        NewFragmentShowGoods fragment = new NewFragmentShowGoods();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.closeActionShow();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        groupID = getArguments().getString("group_id");
        // The captured activity later serves as the adapter's context and the request context in
        // getData.
        activity = getActivity();
        View view = inflater.inflate(R.layout.shop_show_list_view, container, false);
        refreshView = (RefreshView) view.findViewById(R.id.refresh_view);
        mRecyclerView = (HigoWaterFallView) view.findViewById(R.id.recyclerview);
        emptyText = (TextView) view.findViewById(R.id.emptyText);
        // This must come after the lookups above because initData uses refreshView and
        // mRecyclerView.
        init();
        return view;
    }

    /**
     * The title is only updated when the host is a NewActivityShowList; a detached fragment (null
     * activity) or any other host leaves it unchanged.
     */
    private void changeCountHeader(int total){
        Activity mActivity = getActivity();
        if (mActivity != null && mActivity instanceof  NewActivityShowList){
            ((NewActivityShowList)mActivity).changeTitle(total);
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
        mAdapterShowList = new NewAdapterShowList(activity);
        refreshView.setSlidablyView(mRecyclerView);
        refreshView.setOnRefreshListener(this);
        mRecyclerView.setAdapter(mAdapterShowList);
        mRecyclerView.setCanShowEmptyTip(false);
        // When the waterfall reports that more data exists, the next page is requested, the same
        // as onLoadMore.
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
        // The dialog opened here is dismissed by whichever callback of the first request runs.
        showDialog();
        onRefresh();
    }


    @Override
    public void onRefresh() {
        // Without the list view there is nothing to fill, so only the dialog is closed and no
        // request is sent.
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


    private void getData(final boolean isRefresh) {
        if (isRefresh) {
            // For example, after loading pages 1 to 3, a refresh requests page 1 again, and the
            // next load-more asks for page 2.
            pageCount = 1;
        } else {
            pageCount++;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("group_id", groupID));
        params.add(new BasicNameValuePair("is_need_favorite", "1"));
        params.add(new BasicNameValuePair("p", pageCount + ""));
        APIWrapper.get(activity, "show/Get_show_list_by_shop_id", params, false,
                new RequestListener<String>() {
                    @Override
                    public void onException(RequestException e) {
                        dismissDialog();
                        ValnorixToast.showErrorMessage(e,"获取数据失败");
                        refreshView.onRefreshComplete();
                        mRecyclerView.loadMoreComplete();
                        // The page is rolled back only for a load-more; a failed refresh leaves it
                        // at 1.
                        if (!isRefresh)
                            pageCount--;
                    }

                    @Override
                    public void onComplete(String response) {
                        dismissDialog();
                        // Returns null rather than throwing when the response cannot be parsed.
                        model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, FranchisedGoodsShowModel.class);
                        // A response that cannot be parsed stops both indicators and rolls back
                        // a load-more's page.
                        if (model == null) {
                            mRecyclerView.loadMoreComplete();
                            refreshView.onRefreshComplete();
                            if (!isRefresh)
                                pageCount--;
                            return;
                        }
                        if (model.code == 0) {
                            if (isRefresh) {
                                // The list is cleared only after a good response, so a failed
                                // refresh keeps the old items.
                                showLists.clear();
                            }
                            if (model.data != null && model.data.list != null && model.data.list.size() != 0) {
                                // total arrives as a string and is parsed here; a missing total
                                // leaves the header count as it is.
                                if (model.data.total != null) {
                                    changeCountHeader(Integer.parseInt(model.data.total));
                                }
                                for (int i = 0; i < model.data.list.size(); i++) {
                                    FranchisedGoodsShowModel.Goodsshow show = model.data.list.get(i);
                                    if (model.data != null && model.data.list.size() != 0) {
                                        showLists.add(show);
                                    }
                                }
                                // A refresh replaces the adapter contents with this page, and a
                                // load-more appends it.
                                if (isRefresh) {
                                    mAdapterShowList.setContents(model.data.list);
                                } else {
                                    mAdapterShowList.addContents(model.data.list);
                                }
                            }
                            // This runs even when the page was empty. It is skipped when data or
                            // data.total is missing.
                            if (model.data != null && model.data.total != null) {
                                mRecyclerView.setDataTotal(Integer.parseInt(model.data.total));
                            }
                            mAdapterShowList.notifyDataSetChanged();
                            mRecyclerView.loadMoreComplete();
                            refreshView.onRefreshComplete();
                        } else {
                            // A non-zero code shows only a generic message; it does not show the
                            // server's text.
                            ValnorixToast.makeShortText("获取数据失败");
                            mRecyclerView.loadMoreComplete();
                            refreshView.onRefreshComplete();
                            if (!isRefresh)
                                pageCount--;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
