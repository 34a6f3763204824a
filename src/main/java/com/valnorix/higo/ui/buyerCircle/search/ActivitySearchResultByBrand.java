/*
 * Lists buyer circles that match a brand name in a refreshable list with a text header, nine per
 * page. open parks the brand in a static field for onCreate, which copies it, clears the static
 * and lets a saved Bundle override it. onRefresh requests page 1 and replaces models, and
 * onLoadMore requests the next page and appends to it. Both derive showFooter from the response
 * through ShowFooterUtil and pass it to setCanLoadMore, so load-more stays off until a refresh
 * returns data. The header TextView shows either a results heading or a not-found message, each
 * built from the brand.
 */
package com.valnorix.higo.ui.buyerCircle.search;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.buyerCircle.ChannelModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.refreshlistview.RefreshListViewForStrgg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 通过品牌搜索得到的结果
 *
 */
public class ActivitySearchResultByBrand extends BaseActivity implements RefreshListViewForStrgg.OnRefreshListener, RefreshListViewForStrgg.OnLoadMoreListener {

    private RefreshListViewForStrgg refreshListViewForStrgg;
    private TextView title;

    private ArrayList<ChannelModel> models = new ArrayList<>();
    private ResultAdapter adapter;

    private int p = 1;
    private int size = 9;
    /**
     * Header text owned by onRefresh. It is set to the results heading before the request and
     * switched to the not-found text on an exception or on a code-0 response without data.
     */
    private String message;

    private static String deskBrand;
    private String brand;
    /**
     * Whether the list offers load-more. It starts false and is set false again after any error
     * code or data-less response in either request method.
     */
    private boolean showFooter = false;
    /**
     * 提供给外部打开搜索页使用
     *
     * @param activity 从那里跳转的
     * @param brand    搜索的品牌
     */
    public static void open(BaseActivity activity, String brand) {
        deskBrand = brand;
        Intent intent = new Intent(activity, ActivitySearchResultByBrand.class);
        activity.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static is consumed and cleared first, and a saved Bundle, if present, then replaces
        // the value. This way a recreated activity gets its brand back even though the static is
        // already null.
        brand = deskBrand;
        deskBrand = null;
        if (savedInstanceState != null) {
            brand = savedInstanceState.getString("brand");
        }


        setContentView(R.layout.layout_buyer_search_result);
        onRefresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("brand", brand);
    }

    @Override
    protected void getViews() {
        // The view is inflated with no parent because it is attached through addHeaderView below.
        title = (TextView) LayoutInflater.from(this).inflate(R.layout.view_search_resualt, null);

        refreshListViewForStrgg = (RefreshListViewForStrgg) findViewById(R.id.refreshListView);
        refreshListViewForStrgg.addHeaderView(title);
        refreshListViewForStrgg.setCanRefresh(true);

        // showFooter is still false at this point, so load-more starts disabled.
        refreshListViewForStrgg.setCanLoadMore(showFooter);

        refreshListViewForStrgg.setOnRefreshListener(this);
        refreshListViewForStrgg.setOnLoadListener(this);

        adapter = new ResultAdapter();
        refreshListViewForStrgg.setAdapter(adapter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle(brand);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(ActivitySearchResultByBrand.this));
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
        p = 1;
        // For brand X the header reads the results heading naming X. It changes to the not-found
        // text only on an exception or on a code-0 response with no data.
        message = "与“" + brand + "”相关的买手圈 搜索结果";

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("brand_name", brand));
        nameValuePairs.add(new BasicNameValuePair("p", p + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));
        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_SEARCH_GROUP_BY_BRAND, new RequestListener<String>() {

            @Override
            public void onException(RequestException clientException) {
                refreshListViewForStrgg.onRefreshComplete();
                ValnorixToast.showErrorMessage(clientException, "获取搜索数据失败");

                message = "没有找到与“" + brand + "”相关的买手圈";
                title.setText(message);
            }

            @Override
            public void onComplete(String responseString) {
                refreshListViewForStrgg.onRefreshComplete();

                BuyerGroupSearchResultModel model =
                        GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), responseString, BuyerGroupSearchResultModel.class);
                // There are three outcomes. Code 0 with data replaces the list, reports the search
                // through BIUtil and lets ShowFooterUtil decide on load-more. Code 0 without data
                // keeps the old list and switches to the not-found text. Any other code, or an
                // unparseable body, keeps both the list and the results heading, and toasts the
                // server message only if the body parsed.
                if (model != null && model.code == 0) {
                    if (model.data != null) {
                        BIUtil.onSearchGroupBrandResponse(brand);
                        models.clear();
                        models.addAll(model.data.list);

                        adapter.notifyDataSetChanged();
                        showFooter = ShowFooterUtil.showFooter(model.data.total, size, p, refreshListViewForStrgg);
                    } else {
                        message = "没有找到与“" + brand + "”相关的买手圈";

                        showFooter = false;
                    }
                } else {
                    if (model != null) ValnorixToast.makeShortText(model.message);
                    showFooter = false;
                }

                // Runs after every completed response, so the header and the load-more flag always
                // reflect the branch taken above. The exception path sets the header itself and
                // leaves load-more as it was.
                title.setText(message);
                refreshListViewForStrgg.setCanLoadMore(showFooter);
            }

        });
    }

    /**
     * After a refresh p is 1, so the first load-more sends p=2 and appends what it returns. The
     * next call then sends p=3.
     */
    @Override
    public void onLoadMore() {
        // Page grows before the request and is restored if the request fails.
        p++;

        // This local message shadows the field, so the header is reset to the results heading
        // while the field that onRefresh manages is left unchanged.
        String message = "与“" + brand + "”相关的买手圈 搜索结果";
        title.setText(message);

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("brand_name", brand));
        nameValuePairs.add(new BasicNameValuePair("p", p+""));
        nameValuePairs.add(new BasicNameValuePair("size", size+""));
        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_SEARCH_GROUP_BY_BRAND, new RequestListener<String>() {

            @Override
            public void onException(RequestException clientException) {
                refreshListViewForStrgg.onLoadMoreComplete();
                p--;
                ValnorixToast.showErrorMessage(clientException, "获取搜索数据失败");
            }

            @Override
            public void onComplete(String responseString) {
                // Load-more ends with onLoadMoreComplete rather than onRefreshComplete, which
                // stops the list's loading state for this kind of request.
                refreshListViewForStrgg.onLoadMoreComplete();

                BuyerGroupSearchResultModel model =
                        GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), responseString, BuyerGroupSearchResultModel.class);
                if (model != null && model.code == 0) {
                    if (model.data != null) {
                        models.addAll(model.data.list);
                        adapter.notifyDataSetChanged();
                        // The advanced p is passed to ShowFooterUtil together with total and size,
                        // and the result decides below whether another load-more is offered.
                        showFooter = ShowFooterUtil.showFooter(model.data.total, size, p, refreshListViewForStrgg);
                    } else {
                        showFooter = false;
                    }
                } else {
                    // An error code leaves p advanced but turns load-more off, so no further page
                    // is requested until a pull-down refresh resets p to 1.
                    if (model != null) ValnorixToast.makeShortText(model.message);
                    showFooter = false;
                }
                refreshListViewForStrgg.setCanLoadMore(showFooter);
            }

        });
    }


    /**
     * Binds rows in the same way as the grid adapter in ActivityCircleAll. In addition, each row
     * receives setBIdata with its position and the brand, and every item reports id 0.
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
            if (convertView == null) {
                view = new ViewSearchResultItemView(ActivitySearchResultByBrand.this);
            } else {
                view = (ViewSearchResultItemView) convertView;
            }
            view.setData(models.get(position), ActivitySearchResultByBrand.this);
            view.setBIdata(1, position, brand);
            return view;
        }
    }
}
