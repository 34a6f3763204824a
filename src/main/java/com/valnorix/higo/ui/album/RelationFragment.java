/*
 * Loads one paged list of a user's follows or fans into a single-column waterfall view that
 * supports pull-to-refresh and load-more. The title argument picks the endpoint. getData sends
 * target_account_id, page p and size, then replaces the adapter contents on refresh or appends to
 * them on load-more. After a successful reply it reports the total to the view, ends the progress
 * indicators, and pushes the server's fans and follow counts up to the hosting activity's tab
 * labels.
 */
package com.valnorix.higo.ui.album;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.album.adapter.RelationAdapter;
import com.valnorix.higo.ui.album.model.FollowFansListModel;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RelationFragment extends Fragment implements PullToRefreshBase.OnRefreshListener {
    private HigoWaterFallView mHigoRecyclerView;
    private RefreshView mHigoRefreshView;
    private String mTitle;
    private String mUserId;
    private String url;
    private RelationAdapter mRelationAdapter;
    /**
     * Page size sent with every request.
     */
    private int size = 20;
    /**
     * 1-based page number. It is reset to 1 on refresh and incremented before each load-more
     * request.
     */
    private int p = 1;

    /**
     * getViews must run first because initViews, setListeners and initData all use the fields it
     * sets. initData runs last because it attaches the adapter and sends the first request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_relation, container, false);
        getViews(view);
        initViews();
        setListeners();
        initData();
        return view;
    }

    private void initData() {
        Bundle bundle = getArguments();
        mTitle = bundle.getString("title");
        mUserId = bundle.getString("userId");
        mRelationAdapter = new RelationAdapter(getActivity());
        mHigoRecyclerView.setAdapter(mRelationAdapter);
        // Records a click analytics event with the item's position and goodsId. Any exception from
        // building or sending the event is caught and printed, so the click itself continues and
        // returns false.
        mRelationAdapter.setOnItemClickListener(new RelationAdapter.OnItemClickListener() {
            @Override
            public boolean onGoodsItemClick(View view, int position, CommonMessageModel.Goods mGoods) {
                try {
                    BIUtils.create()
                            .actionClick()
                            .setPage("A_Personal")
                            .setSpm(BIBuilder.createSpm("A_Personal", "recommend_goods", position))
                            .setCtx(CTXBuilder.create()
                                    .kv("twitter_id", mGoods.goodsId)
                                    .build())
                            .execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // The endpoint is chosen by the title argument. A title matching neither literal leaves
        // url unset.
        if ("关注".equals(mTitle)) {
            url = ServerConfig.URL_FOLLOWS;
        } else if ("粉丝".equals(mTitle)) {
            url = ServerConfig.URL_FANS;
        }

        // The first page is requested straight away, before the load-more listener is registered.
        getData(true);

        mHigoRecyclerView.setWaterFallEventListener(new BaseWaterFallView.WaterFallEventListener() {
            @Override
            public void onHasMore() {
                getData(false);
            }

            @Override
            public void onScroll(int dx, int dy) {

            }
        });
    }

    private void getViews(View view) {
        mHigoRecyclerView = (HigoWaterFallView) view.findViewById(R.id.fragment_relation_recycler_view);
        mHigoRefreshView = (RefreshView) view.findViewById(R.id.fragment_relation_refresh_view);
    }

    private void initViews() {
        // The refresh view is given the recycler as the view it pulls. One column with no gap lays
        // the items out as a plain list, and the empty-state tip is turned off.
        mHigoRefreshView.setSlidablyView(mHigoRecyclerView);
        mHigoRecyclerView.setCanShowEmptyTip(false);
        mHigoRecyclerView.setSpanCount(1);
        mHigoRecyclerView.setGap(0);
    }

    private void setListeners() {
        mHigoRefreshView.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        getData(true);
    }

    /**
     * p is adjusted before the parameters are built. After pages 1 and 2 have loaded, the next
     * load-more sends p=3, while a refresh always sends p=1.
     */
    private void getData(final boolean isRefresh) {
        List<NameValuePair> params = new ArrayList<>();
        if (isRefresh)
            p = 1;
        else
            p++;
        params.add(new BasicNameValuePair("target_account_id", mUserId));
        params.add(new BasicNameValuePair("p", "" + p));
        params.add(new BasicNameValuePair("size", "" + size));
        APIWrapper.get(getActivity(), url, params, false, new RequestListener<FollowFansListModel>() {

            @Override
            public void onException(RequestException re) {
                // A failed load-more undoes its increment. If p=3 fails, p returns to 2, so the
                // next onHasMore requests page 3 again.
                if (isRefresh) {
                    mHigoRefreshView.onRefreshComplete();
                    mHigoRecyclerView.loadMoreComplete();
                } else {
                    p--;
                    mHigoRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onComplete(FollowFansListModel result) {
                // A reply counts as success only with code 0 and both data and its list present.
                if (result != null && result.getCode() == 0 && result.getData() != null && result.getData().getList() != null) {
                    BIUtils.create().actionShow().setPage("A_UserRelation")
                            .setCtx(CTXBuilder.create().kv("target_account_id", mUserId).build())
                            .execute();

                    List<FollowFansListModel.DataBean.ListBean> list = result.getData().getList();
                    if (isRefresh) {
                        mRelationAdapter.setContents(list);
                    } else {
                        mRelationAdapter.addContents(list);
                    }
                    mRelationAdapter.notifyDataSetChanged();
                    // The total arrives as a string and is parsed here. A non-numeric value throws
                    // NumberFormatException inside this callback.
                    mHigoRecyclerView.setDataTotal(Integer.parseInt(result.getData().getTotal()));

                    if (isRefresh) {
                        mHigoRefreshView.onRefreshComplete();
                        mHigoRecyclerView.loadMoreComplete();
                    } else {
                        mHigoRecyclerView.loadMoreComplete();
                    }
                    // getActivity returns null once the fragment is detached, which can happen
                    // while the request is in flight. The cast assumes the host is
                    // RelationActivity.
                    if (getActivity() != null) {
                        ((RelationActivity)getActivity()).setFansTitle(result.getData().getFansCount());
                        ((RelationActivity)getActivity()).setFollowTitle(result.getData().getFollowCount());
                    }
                } else {
                    // On an unsuccessful reply the adapter contents stay as they were, and only
                    // the indicators are ended.
                    if (isRefresh) {
                        mHigoRefreshView.onRefreshComplete();
                    }
                    mHigoRecyclerView.loadMoreComplete();
                }
            }
        });
    }

}
