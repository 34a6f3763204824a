/*
 * Screen that loads group notices page by page into a RefreshListView through
 * AdapterForBuyerCircleAnnouncement. getViews sets up the list and toolbar and must run before
 * initViews, which creates the adapter and loads page 1. Pull-to-refresh and load-more both go
 * through getData, which shares the page counter p with the listeners. A refresh resets p to 1, a
 * load-more advances it first, and a failure steps it back. Each response stops the matching
 * loading indicator, replaces or appends the adapter data and hands the totals to ShowFooterUtil.
 */
package com.valnorix.higo.ui.buyerCircle;

import com.valnorix.higo.utils.GsonUtil;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.buyerCircle.search.BuyerCircleAnnouncementModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityBuyerCircleAnnouncement extends BaseActivity  implements RefreshListView.OnLoadMoreListener,RefreshListView.OnRefreshListener {
    private RefreshListView refreshListView;
    private AdapterForBuyerCircleAnnouncement announcementAdapter;
    /**
     * The number of the last requested page, starting at 1; onLoadMore raises it before the
     * request, and a failed or rejected response lowers it again.
     */
    private int p = 1;
    /**
     * The page size, sent as size and also passed to ShowFooterUtil along with the total.
     */
    private final int SIZE = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_circle_announcement);
    }
    @Override
    protected void getViews() {
        refreshListView = (RefreshListView)findViewById(R.id.announce_refreshListView);
        refreshListView.setCanRefresh(true);
        // Load more starts disabled and is disabled again on every refresh; the code here never
        // enables it directly, and only hands the list to ShowFooterUtil after a successful page.
        refreshListView.setCanLoadMore(false);
        refreshListView.setOnLoadListener(this);
        refreshListView.setOnRefreshListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("福利来了");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        announcementAdapter = new AdapterForBuyerCircleAnnouncement(this);
        refreshListView.setAdapter(announcementAdapter);
        // The first load counts as a refresh, so it starts from page 1 and replaces any adapter
        // data.
        getData(true);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onLoadMore() {
        // For example, once page 1 has loaded, p becomes 2 and page 2 is requested; if that
        // request fails, p goes back to 1.
        p++;
        getData(false);
    }

    @Override
    public void onRefresh() {
        getData(true);
    }

    private void getData(final boolean isRefresh){

        if(isRefresh){
            p = 1;
            refreshListView.setCanLoadMore(false);
        }

        // Both paging values are sent as parameters of the GET call, for example p=2 and size=10.
        List<NameValuePair> postData = new ArrayList<>();
        postData.add(new BasicNameValuePair("p",""+p));
        postData.add(new BasicNameValuePair("size",""+SIZE));

        APIWrapper.get(this, postData, ServerConfig.URL_GROUP_CHAT_GET_ALL_NOTICE,
                new RequestListener<String>() {
                    @Override
                    public void onException(RequestException e) {
                        p--;
                        // The same isRefresh that chose the request decides which indicator to
                        // stop.
                        if(isRefresh){
                            refreshListView.onRefreshComplete();
                        }else {
                            refreshListView.onLoadMoreComplete();
                        }

                        ValnorixToast.showErrorMessage(e, "获取福利区数据失败");
                    }

                    @Override
                    public void onComplete(String result) {
                        if(isRefresh){
                            refreshListView.onRefreshComplete();
                        } else {
                            refreshListView.onLoadMoreComplete();
                        }
                        // An empty body only stops the indicator, leaving p and the adapter as
                        // they were.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        BuyerCircleAnnouncementModel announcementModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, BuyerCircleAnnouncementModel.class);
                        // A null model or a code other than 0 counts as a failure.
                        if(announcementModel!=null&&announcementModel.code==0){
                            // A refresh replaces the rows and a load-more appends them, and the
                            // list is redrawn straight after.
                            announcementAdapter.setData(announcementModel.data,isRefresh);
                            announcementAdapter.notifyDataSetChanged();

                            //控制加载更多的显示
                            ShowFooterUtil.showFooter(announcementModel.data.total,SIZE,p,refreshListView);
                        }else{
                            // A non-zero code is treated like an error and undoes the page step.
                            p--;
                        }
                    }

                }
        );

    }
}
