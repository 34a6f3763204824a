/*
 * Shows a paged list of user show posts for one goods id, with pull-to-refresh and load-more.
 * open() hands the id over through a static field, and onCreate either takes it from there or
 * restores it from saved state. getViews wires the refresh list and adapter, then calls onRefresh,
 * which fetches page 1 and replaces modelList. onLoadMore fetches the next page and appends to
 * modelList. After each response, the result of ShowFooterUtil.showFooter decides whether
 * load-more stays enabled, and ShowsAdapter draws rows straight from the shared modelList.
 */
package com.valnorix.higo.ui.home.goodinfo;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.refreshlistview.RefreshListViewForStrgg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityGoodInfoShows extends BaseActivity implements RefreshListViewForStrgg.OnRefreshListener, RefreshListViewForStrgg.OnLoadMoreListener {

    /**
     * Static hand-off slot written by open() and cleared in onCreate; the id is never put in the
     * Intent.
     */
    private static String deskGoodId;
    private RefreshListViewForStrgg listview;
    private ShowsAdapter adapter;
    private List<GoodsItemInfoModel.RelatedShows> modelList = new ArrayList<>();
    /**
     * Current page number, starting at 1; onRefresh resets it and onLoadMore advances it.
     */
    private int p = 1;
    /**
     * Page size sent with every request and also passed to ShowFooterUtil.showFooter.
     */
    private int size = 10;
    private String good_id;
    /**
     * Last decision on whether more pages exist; it is false after any error or parse failure.
     */
    private boolean isShowFooter = false;

    public static void open(String good_id, BaseActivity activity) {
        deskGoodId = good_id;
        Intent intent = new Intent(activity, ActivityGoodInfoShows.class);
        activity.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the id before clearing the static, so a later open() cannot change this page's
        // id; a recreated instance takes its saved id, and a fresh one created without open() gets null.
        good_id = savedInstanceState != null ? savedInstanceState.getString("good_id") : deskGoodId;
        deskGoodId = null;
        setContentView(R.layout.activity_goodinfo_shows);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the id matters because the static slot was cleared in onCreate, so a recreated
        // instance could not get it back from there.
        outState.putString("good_id", good_id);
    }

    @Override
    protected void getViews() {
        // 获取视图
        listview = (RefreshListViewForStrgg) findViewById(R.id.listView);
        // Load-more stays off until the first response says more pages exist.
        listview.setCanLoadMore(false);
        listview.setCanRefresh(true);
        listview.setOnRefreshListener(this);
        listview.setOnLoadListener(this);

        adapter = new ShowsAdapter();
        listview.setAdapter(adapter);

        // Called only after listview and adapter are assigned, because both request callbacks use
        // them.
        onRefresh();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("用户晒单"); //该项使用toolbar自带副标题控件
        toolbar.setTitle(""); //覆盖一下不使用当前页标题而使用副标题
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

    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes a refresh always reload from the start instead of continuing
        // from the last loaded page.
        p = 1;
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("goods_id", good_id));
        params.add(new BasicNameValuePair("p", p + ""));
        params.add(new BasicNameValuePair("size", size + ""));

        APIWrapper.get(ActivityGoodInfoShows.this, params, ServerConfig.URL_GOODS_GET_RELATE_SHOWS, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                listview.onRefreshComplete();
                ValnorixToast.showErrorMessage(e, "获取晒单数据失败");
            }

            @Override
            public void onComplete(String response) {
                // The refresh indicator is stopped before parsing, so it ends on every outcome,
                // including a null model.
                listview.onRefreshComplete();
                // A null model is treated as a parse failure and shows the json_error string.
                ViewGoodInfoAllShowsModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, ViewGoodInfoAllShowsModel.class);
                if (model != null) {

                    if (model.code == 0 && model.data != null) {
                        // Clearing before adding replaces the old rows rather than appending, so
                        // repeated refreshes do not duplicate rows.
                        modelList.clear();
                        modelList.addAll(model.data.list);
                        adapter.notifyDataSetChanged();
                        // The total, page size and current page together decide whether the footer
                        // shows; for example, with size 10 and p 1 the page covers rows 1 to 10.
                        isShowFooter = ShowFooterUtil.showFooter(model.data.total, size, p, listview);
                    } else {
                        isShowFooter = false;
                        ValnorixToast.makeShortText(model.message);
                    }
                } else {
                    isShowFooter = false;
                    ValnorixToast.makeShortText(ActivityGoodInfoShows.this.getResources().getString(R.string.json_error));
                }
                // Every branch above sets isShowFooter, so a server error or bad JSON turns
                // load-more off.
                listview.setCanLoadMore(isShowFooter);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Increments p before the request and rolls it back on a network failure, so the next
        // load-more asks for the failed page again.
        p = p + 1;
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("goods_id", good_id));
        params.add(new BasicNameValuePair("p", p + ""));
        params.add(new BasicNameValuePair("size", size + ""));

        APIWrapper.get(ActivityGoodInfoShows.this, params, ServerConfig.URL_GOODS_GET_RELATE_SHOWS, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                p = p - 1;
                listview.onLoadMoreComplete();
                ValnorixToast.showErrorMessage(e, "获取晒单数据失败");
            }

            @Override
            public void onComplete(String response) {
                listview.onLoadMoreComplete();
                ViewGoodInfoAllShowsModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, ViewGoodInfoAllShowsModel.class);
                // Load-more is turned off in this branch, so p keeps its advanced value until the
                // next refresh resets it to 1.
                if (model == null) {
                    isShowFooter = false;
                    ValnorixToast.makeShortText(ActivityGoodInfoShows.this.getResources().getString(R.string.json_error));
                } else if (model.code == 0 && model.data != null) {
                    // Appends the new page after the rows already loaded and does not clear the
                    // list.
                    modelList.addAll(model.data.list);
                    adapter.notifyDataSetChanged();
                    isShowFooter = ShowFooterUtil.showFooter(model.data.total, size, p, listview);
                } else {
                    isShowFooter = false;
                    ValnorixToast.makeShortText(model.message);
                }
                listview.setCanLoadMore(isShowFooter);
            }
        });
    }

    /**
     * Reads modelList directly, so each change to the list is followed by notifyDataSetChanged.
     */
    private class ShowsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return modelList.size();
        }

        @Override
        public Object getItem(int position) {
            return modelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGoodInfoShowsItemInAll itemView;
            // A reused row can be cast safely because this adapter only ever creates
            // ViewGoodInfoShowsItemInAll views.
            if (convertView == null) {
                itemView = new ViewGoodInfoShowsItemInAll(ActivityGoodInfoShows.this);

            } else {
                itemView = (ViewGoodInfoShowsItemInAll) convertView;
            }

            itemView.setData(modelList.get(position));
            return itemView;
        }
    }
}
