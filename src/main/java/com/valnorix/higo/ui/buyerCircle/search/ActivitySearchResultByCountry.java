/*
 * Shows the buyer circles (ChannelModel rows) that the server returns for one country, nine per
 * page, under a header line and a toolbar whose subtitle is the country. open hands the country
 * over through a static field, and onCreate takes that value, clears the field and sends the
 * first-page request at once. onRefresh asks for page 1 and replaces the shared models list, while
 * onLoadMore asks for the next page and appends to it. Both parse the reply into
 * BuyerGroupSearchResultModel and let ShowFooterUtil decide whether load-more stays on.
 * ResultAdapter draws rows straight from models, so every change to that list is followed by
 * notifyDataSetChanged.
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

public class ActivitySearchResultByCountry extends BaseActivity implements RefreshListViewForStrgg.OnRefreshListener, RefreshListViewForStrgg.OnLoadMoreListener {


    /**
     * Header row above the results. Each refresh answer or failure sets its text from message.
     */
    private TextView title;
    private RefreshListViewForStrgg refreshListViewForStrgg;
    private ResultAdapter adapter;
    /**
     * Rows shown by ResultAdapter. onRefresh replaces the contents and onLoadMore appends to them.
     */
    private ArrayList<ChannelModel> models = new ArrayList<>();
    private String country;
    /**
     * Page number of the latest request, starting at 1. onRefresh resets it and each onLoadMore
     * call raises it by one.
     */
    private int p = 1;
    /**
     * Page size sent with every request and handed to ShowFooterUtil.
     */
    private int size = 9;
    /**
     * Header text built by onRefresh. Its failure branches swap in the no-results wording before
     * the text is shown.
     */
    private String message;
    /**
     * Whether load-more is enabled. It stays false until an answer says more pages exist.
     */
    private boolean showFooter = false;
    /**
     * Country waiting to be picked up by the next onCreate that has no saved state.
     */
    private static String deskCountry;

    /**
     * Launches the screen for country s. The value is handed over in a static field and then
     * kept in the saved instance state, so a recreated screen keeps its country.
     */
    public static void open(BaseActivity activity, String s) {
        deskCountry = s;
        Intent intent = new Intent(activity, ActivitySearchResultByCountry.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.country = savedInstanceState.getString("country");
        } else {
            this.country = deskCountry;
            // Cleared once taken, so a later fresh start that did not go through open gets a null
            // country.
            deskCountry = null;
        }
        setContentView(R.layout.layout_buyer_search_result);
        // The request goes out right after the layout is set. Its callbacks use title and
        // refreshListViewForStrgg, so both must exist by the time an answer arrives.
        onRefresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putString("country", country);
    }

    @Override
    protected void getViews() {
        title = (TextView) LayoutInflater.from(this).inflate(R.layout.view_search_resualt, null);
        refreshListViewForStrgg = (RefreshListViewForStrgg) findViewById(R.id.refreshListView);
        // The title view is inflated without a parent and then added as the list's header row.
        refreshListViewForStrgg.addHeaderView(title);
        refreshListViewForStrgg.setCanRefresh(true);
        // Uses the start value of showFooter, false, so nothing past page 1 can be loaded until
        // the first answer allows it.
        refreshListViewForStrgg.setCanLoadMore(showFooter);
        refreshListViewForStrgg.setOnRefreshListener(this);
        refreshListViewForStrgg.setOnLoadListener(this);
        adapter = new ResultAdapter();
        refreshListViewForStrgg.setAdapter(adapter);
        Toolbar v = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar shows the country as its subtitle with an empty title. The navigation button
        // closes the screen.
        v.setSubtitle(country);
        v.setTitle("");
        setSupportActionBar(v);
        v.setNavigationIcon(Util.getNavigationIcon(this));
        v.setNavigationOnClickListener(new View.OnClickListener() {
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
        message = "与“" + country + "”相关的买手圈 搜索结果";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("country", country));
        nameValuePairs.add(new BasicNameValuePair("p", p + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));

        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_SEARCH_GROUP_BY_COUNTRY, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                refreshListViewForStrgg.onRefreshComplete();
                ValnorixToast.showErrorMessage(e, "获取搜索数据失败");
                // A failed request changes only the header. Rows from an earlier load stay in the
                // list, and the load-more state is left as it was.
                message = "没有找到与“" + country + "”相关的买手圈";
                title.setText(message);
            }

            @Override
            public void onComplete(String s) {
                refreshListViewForStrgg.onRefreshComplete();
                BuyerGroupSearchResultModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), s, BuyerGroupSearchResultModel.class);
                // A body that cannot be parsed gives a null model, handled as a failed answer.
                if (model != null && model.code == 0) {
                    if (model.data != null) {
                        BIUtil.onSearchGroupAreaResponse(country);
                        // Clearing before adding replaces the old rows, so a pull to refresh never
                        // duplicates them.
                        models.clear();
                        models.addAll(model.data.list);
                        adapter.notifyDataSetChanged();

                        // Total count, page size and current page go to ShowFooterUtil, and its
                        // answer decides whether load-more is offered.
                        showFooter = ShowFooterUtil.showFooter(model.data.total, size, p, refreshListViewForStrgg);
                    } else {
                        // A success answer without data keeps the old rows but shows the
                        // no-results header and turns load-more off.
                        message = "没有找到与“" + country + "”相关的买手圈";
                        showFooter = false;
                    }
                } else {
                    if (model != null) ValnorixToast.makeShortText(model.message);
                    showFooter = false;
                }
                // On a nonzero code the header keeps the results wording set at the start of
                // onRefresh.
                title.setText(message);
                refreshListViewForStrgg.setCanLoadMore(showFooter);
            }
        });

    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request and is rolled back on error, so the next
        // load-more asks for the same page.
        p++;
        // A local string, not the message field, so the field still holds what the last refresh
        // set.
        String message = "与“" + country + "”相关的买手圈 搜索结果";
        title.setText(message);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("country", country));
        nameValuePairs.add(new BasicNameValuePair("p", p + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));

        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_SEARCH_GROUP_BY_COUNTRY, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                refreshListViewForStrgg.onLoadMoreComplete();
                // Only a request failure steps back. An answer with a nonzero code keeps p raised
                // but turns load-more off, so no further page is requested until a refresh sets p
                // to 1.
                p--;
                ValnorixToast.showErrorMessage(e, "获取搜索数据失败");
            }

            @Override
            public void onComplete(String s) {
                refreshListViewForStrgg.onLoadMoreComplete();
                BuyerGroupSearchResultModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), s, BuyerGroupSearchResultModel.class);
                if (model != null && model.code == 0) {
                    if (model.data != null) {
                        // Appended after the existing rows. With size 9, a full second page fills
                        // positions 9 to 17.
                        models.addAll(model.data.list);
                        adapter.notifyDataSetChanged();
                        // Recomputed with the page just loaded. For example, p is 2 after the
                        // first load-more.
                        showFooter = ShowFooterUtil.showFooter(model.data.total, size, p, refreshListViewForStrgg);
                    } else {
                        showFooter = false;
                    }
                } else {
                    if (model != null) ValnorixToast.makeShortText(model.message);
                    showFooter = false;
                }
                refreshListViewForStrgg.setCanLoadMore(showFooter);
            }
        });
    }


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
            // Every row reports id 0, so rows are identified by position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewSearchResultItemView view;
            if (convertView == null) {
                view = new ViewSearchResultItemView(ActivitySearchResultByCountry.this);
            } else {
                // Every view this adapter makes is a ViewSearchResultItemView, so a recycled one
                // can be cast back and refilled.
                view = (ViewSearchResultItemView) convertView;
            }
            view.setData(models.get(position), ActivitySearchResultByCountry.this);
            // Each row also gets the fixed value 2, its position and the searched country.
            view.setBIdata(2, position, country);
            return view;
        }
    }
}
