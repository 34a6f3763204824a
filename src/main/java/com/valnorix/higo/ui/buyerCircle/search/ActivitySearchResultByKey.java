/*
 * Lists the buyer circles that match a typed keyword, nine per page, with the keyword shown as the
 * toolbar subtitle and in a header line. open leaves the keyword in a static field, and onCreate
 * consumes that field and requests the first page immediately. Both onRefresh and onLoadMore post
 * the keyword together with page, size and searchtype 2. A refresh replaces the shared models list
 * and a load-more extends it. After each answer, ShowFooterUtil's verdict switches load-more on or
 * off, and ResultAdapter renders whatever models holds.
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

public class ActivitySearchResultByKey extends BaseActivity implements RefreshListViewForStrgg.OnRefreshListener, RefreshListViewForStrgg.OnLoadMoreListener {

    /**
     * Header row whose text follows the message field after each refresh.
     */
    private TextView title;
    private RefreshListViewForStrgg refreshListViewForStrgg;
    private ResultAdapter adapter;
    /**
     * Backing list for ResultAdapter. It is replaced on refresh and grown on load-more.
     */
    private ArrayList<ChannelModel> models = new ArrayList<>();
    private String key;
    /**
     * Current page, 1-based. It is reset by onRefresh and raised by onLoadMore.
     */
    private int p = 1;
    /**
     * Rows requested per page, also used by ShowFooterUtil to judge whether more pages remain.
     */
    private int size = 9;
    /**
     * Header wording for the current refresh. It switches to the no-results text when nothing
     * usable comes back.
     */
    private String message;
    /**
     * Load-more switch. It starts false, so only a successful answer can turn it on.
     */
    private boolean showFooter = false;

    /**
     * Keyword left here by open until onCreate picks it up.
     */
    private static String deskKey;

    /**
     * Starts the screen for keyword s. The keyword is handed over in a static field and kept in
     * the saved state for a rebuilt screen.
     */
    public static void open(BaseActivity activity, String s) {
        deskKey = s;
        Intent intent = new Intent(activity, ActivitySearchResultByKey.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.key = savedInstanceState.getString("key");
        } else {
            this.key = deskKey;
            // Emptied after use, so a fresh start that skipped open finds a null keyword.
            deskKey = null;
        }
        setContentView(R.layout.layout_buyer_search_result);
        // Sent as soon as the layout is set. The callbacks touch title and
        // refreshListViewForStrgg, which must be assigned before any answer comes in.
        onRefresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads on recreation.
        outState.putString("key", key);
    }

    @Override
    protected void getViews() {
        title = (TextView) LayoutInflater.from(this).inflate(R.layout.view_search_resualt, null);
        refreshListViewForStrgg = (RefreshListViewForStrgg) findViewById(R.id.refreshListView);
        // The header is inflated without a parent and attached to the list as its first row.
        refreshListViewForStrgg.addHeaderView(title);
        refreshListViewForStrgg.setCanRefresh(true);
        // Starts from false, so load-more is off until an answer enables it.
        refreshListViewForStrgg.setCanLoadMore(showFooter);
        refreshListViewForStrgg.setOnRefreshListener(this);
        refreshListViewForStrgg.setOnLoadListener(this);
        adapter = new ResultAdapter();
        refreshListViewForStrgg.setAdapter(adapter);
        Toolbar v = (Toolbar) findViewById(R.id.toolbar);
        // The keyword shows as the toolbar subtitle under an empty title, and the back button
        // finishes the activity.
        v.setSubtitle(key);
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
        message = "与“" + key + "”相关的买手圈 搜索结果";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("keyword", key));
        nameValuePairs.add(new BasicNameValuePair("p", p + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));
        // Sent on both refresh and load-more, alongside the keyword, page and size.
        nameValuePairs.add(new BasicNameValuePair("searchtype", "2"));

        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_SEARCH_SEARCHDATA, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                refreshListViewForStrgg.onRefreshComplete();
                ValnorixToast.showErrorMessage(e, "获取搜索数据失败");
                // On failure only the header changes. Earlier rows and the load-more state stay as
                // they were.
                message = "没有找到与“" + key + "”相关的买手圈";
                title.setText(message);
            }

            @Override
            public void onComplete(String s) {
                refreshListViewForStrgg.onRefreshComplete();
                BuyerGroupSearchResultModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), s, BuyerGroupSearchResultModel.class);
                // A body that cannot be parsed gives a null model, handled as a failed answer.
                if (model != null && model.code == 0) {
                    if (model.data != null) {
                        BIUtil.onSearchGroupOtherResponse(key);
                        // Old rows are dropped first, so a refresh shows only the newest first
                        // page.
                        models.clear();
                        models.addAll(model.data.list);
                        adapter.notifyDataSetChanged();

                        // ShowFooterUtil receives the total, page size and page number, and its
                        // result sets whether load-more remains available.
                        showFooter = ShowFooterUtil.showFooter(model.data.total, size, p, refreshListViewForStrgg);
                    } else {
                        // Success without data leaves the list untouched but switches to the
                        // no-results header and disables load-more.
                        message = "没有找到与“" + key + "”相关的买手圈";
                        showFooter = false;
                    }
                } else {
                    if (model != null) ValnorixToast.makeShortText(model.message);
                    showFooter = false;
                }
                // For a nonzero code the header still shows the results wording set at the top of
                // onRefresh.
                title.setText(message);
                refreshListViewForStrgg.setCanLoadMore(showFooter);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request and stepped back if it fails, so the next attempt asks
        // for the same page.
        p++;
        // Local variable shadowing the field, so the stored refresh message is not changed here.
        String message = "与“" + key + "”相关的买手圈 搜索结果";
        title.setText(message);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("keyword", key));
        nameValuePairs.add(new BasicNameValuePair("p", p + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));
        nameValuePairs.add(new BasicNameValuePair("searchtype", "2"));

        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_SEARCH_SEARCHDATA, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                refreshListViewForStrgg.onLoadMoreComplete();
                // Only a failed request rolls back. A nonzero code leaves p advanced but disables
                // load-more, so the next page is requested only after a refresh resets p.
                p--;
                ValnorixToast.showErrorMessage(e, "获取搜索数据失败");
            }

            @Override
            public void onComplete(String s) {
                refreshListViewForStrgg.onLoadMoreComplete();
                BuyerGroupSearchResultModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), s, BuyerGroupSearchResultModel.class);
                if (model != null && model.code == 0) {
                    if (model.data != null) {
                        // New rows go after the old ones. A full third page with size 9 occupies
                        // positions 18 to 26.
                        models.addAll(model.data.list);
                        adapter.notifyDataSetChanged();
                        // Evaluated with the page just fetched, for example p equal to 3 after two
                        // load-mores.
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
            // All rows share id 0, so positions are what identify them.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewSearchResultItemView view;
            if (convertView == null) {
                view = new ViewSearchResultItemView(ActivitySearchResultByKey.this);
            } else {
                // This adapter only creates ViewSearchResultItemView rows, so a recycled view is
                // safely cast back and rebound.
                view = (ViewSearchResultItemView) convertView;
            }
            view.setData(models.get(position), ActivitySearchResultByKey.this);
            // Each row also receives the fixed value 2, its position and the keyword.
            view.setBIdata(2, position, key);
            return view;
        }
    }
}
