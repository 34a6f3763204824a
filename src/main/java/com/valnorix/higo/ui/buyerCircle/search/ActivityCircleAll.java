/*
 * Shows every buyer circle for one id in a pull-to-refresh grid, nine per page. Callers go through
 * open, which parks the id and name in static fields; onCreate copies them into instance fields,
 * or takes them from the saved Bundle after recreation, and then clears the statics. onRefresh
 * fetches page 1 and replaces the shared models list, and loadMore fetches the next page and
 * appends to it. Both then notify ResultAdapter, which renders models. Pull-down and pull-up
 * gestures on the grid are routed to these two methods.
 */
package com.valnorix.higo.ui.buyerCircle.search;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.buyerCircle.ChannelModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshable.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 全部民间买手圈 页面
 *
 */
public class ActivityCircleAll extends BaseActivity {

    private PullToRefreshGridView pullToRefreshGridView;
    private GridView gridView;

    /**
     * Backing list read by ResultAdapter. onRefresh replaces its contents and loadMore appends to
     * it, and each follows with notifyDataSetChanged so the grid matches the list.
     */
    private ArrayList<ChannelModel> models = new ArrayList<>();
    private ResultAdapter adapter;

    /**
     * p is the page last requested and is reset to 1 by onRefresh. size is sent unchanged with
     * every request as the page length.
     */
    private int p = 1;
    private int size = 9;

    /**
     * Hand-off from open to onCreate, because the Intent carries no extras. onCreate nulls them so
     * a later launch cannot pick up stale values.
     */
    private static String deskID;
    private static String deskTitle;

    private String id;
    private String title;
    /**
     * 提供给外部打开本页使用
     *
     * @param activity 从那里跳转的
     */
    public static void open(BaseActivity activity, String id, String name) {
        deskID = id;
        deskTitle = name;
        Intent intent = new Intent(activity, ActivityCircleAll.class);
        activity.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The statics are nulled right after the first creation, so a recreated activity must read
        // the values that onSaveInstanceState wrote to the Bundle.
        if (savedInstanceState != null) {
            id = savedInstanceState.getString("id");
            title = savedInstanceState.getString("title");
        } else {
            id = deskID;
            title = deskTitle;
        }
        deskID = null;
        deskTitle = null;


        setContentView(R.layout.activity_circle_all);
        // The first page is requested as soon as the layout is set, without waiting for a pull
        // gesture.
        onRefresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id", id);
        outState.putString("title", title);
    }

    @Override
    protected void getViews() {
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridView);
        gridView = pullToRefreshGridView.getRefreshableView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The title is left empty and the name received through open is shown as the subtitle.
        toolbar.setSubtitle(title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(ActivityCircleAll.this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {

        adapter = new ResultAdapter();
        gridView.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                ActivityCircleAll.this.onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadMore();
            }
        });
    }

    /**
     * Reloads from page 1. On a code-0 response with data it clears models and refills it, so
     * every earlier page is dropped. On any other code the list is kept and the server message is
     * toasted, but only if the body parsed; an unparseable body shows nothing.
     */
    private void onRefresh() {
        p = 1;

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("id", id));
        nameValuePairs.add(new BasicNameValuePair("p", p + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));
        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_GET_SHOP_GET_MORE, new RequestListener<String>() {

            @Override
            public void onException(RequestException clientException) {
                pullToRefreshGridView.onRefreshComplete();
                ValnorixToast.showErrorMessage(clientException, "获取搜索数据失败");
            }

            @Override
            public void onComplete(String responseString) {
                // The refresh indicator is stopped first on both success and exception, so the
                // grid never stays in its loading state.
                pullToRefreshGridView.onRefreshComplete();

                BuyerGroupSearchResultModel model =
                        GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), responseString, BuyerGroupSearchResultModel.class);
                if (model != null && model.code == 0) {
                    if (model.data != null) {
                        models.clear();
                        models.addAll(model.data.list);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (model != null) ValnorixToast.makeShortText(model.message);
                }

            }

        });
    }


    /**
     * Page is advanced before the request and rolled back when the load fails, so the next
     * pull-up asks for the same page again.
     */
    private void loadMore() {
        p++;

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("id", id));
        nameValuePairs.add(new BasicNameValuePair("p", p+""));
        nameValuePairs.add(new BasicNameValuePair("size", size+""));
        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_GET_SHOP_GET_MORE, new RequestListener<String>() {

            @Override
            public void onException(RequestException clientException) {
                pullToRefreshGridView.onRefreshComplete();
                p--;
                ValnorixToast.showErrorMessage(clientException, "获取搜索数据失败");
            }

            @Override
            public void onComplete(String responseString) {
                pullToRefreshGridView.onRefreshComplete();

                BuyerGroupSearchResultModel model =
                        GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), responseString, BuyerGroupSearchResultModel.class);
                if (model != null && model.code == 0) {
                    if (model.data != null) {
                        // Appends after the existing items. A code-0 response with null data
                        // leaves p advanced, so the next pull-up asks for the page after it.
                        models.addAll(model.data.list);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    p--;
                    if (model != null) ValnorixToast.makeShortText(model.message);
                }

            }



        });
    }

    /**
     * Adapter over models. A recycled cell is cast back to ViewSearchResultItemView and rebound
     * with setData, so a cell is created only when none is offered. Every item reports id 0.
     */
    private class ResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewSearchResultItemView view;
            if(convertView == null){
                view = new ViewSearchResultItemView(ActivityCircleAll.this);
            }else{
                view = (ViewSearchResultItemView)convertView;
            }
            view.setData(models.get(position),ActivityCircleAll.this);
            return view;
        }
    }
}
