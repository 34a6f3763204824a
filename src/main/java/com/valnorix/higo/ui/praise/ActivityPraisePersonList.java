/*
 * Lists the users tied to a life-show post (its likers) or to a brand (its followers), depending
 * on which static opener was called. openZan and openBrand store the id, the title and the
 * endpoint in static fields, then start the activity with an intent that carries no extras.
 * initViews shows the stored title, and onRefresh and onLoadMore post p, size, life_id and
 * brand_id to the stored endpoint. Refresh replaces mPraiseItemModels from page 1, load-more
 * appends the next page, and a row tap opens that user's footprint page by account_id.
 */
package com.valnorix.higo.ui.praise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.ui.home.other_footprint.ActivityOthersFootPrint;
import com.valnorix.higo.ui.life_show.model.FavoriteInfo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 生活照点赞的人
 */
public class ActivityPraisePersonList extends BaseActivity implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener
{
    // 数据相关
    private static final int size = 20;
    /**
     * Built in initViews; the request callbacks call notifyDataSetChanged on it after changing the
     * list.
     */
    private PraiseListAdapter adapter;
    /**
     * Shared by the adapter, the click handler and both request callbacks.
     */
    private List<FavoriteInfo> mPraiseItemModels = new ArrayList<>();
    /**
     * 1-based number of the last page requested; load-more raises it before sending and lowers it
     * again on failure.
     */
    private int page = 1;
    /**
     * Static so the value set by the opener reaches the new activity instance, since the intent
     * carries no id.
     */
    public static String lifeId = "";
    public static String brandId = "";
    /**
     * Endpoint path used by both requests; each opener overwrites it before the activity starts.
     */
    private static String api = ServerConfig.URL_ZAN_LIST;

    private RefreshListView refreshListView;

    // 界面
    private View mIvBack;
    /**
     * Set by the openers and read once in initViews.
     */
    private static String title = "";
    private TextView mTvTitle;

    public static void openZan(Context mContext, String life_id)
    {
        Intent intent = new Intent(mContext, ActivityPraisePersonList.class);
        // All static state must be written before startActivity, because the new instance reads it
        // in onCreate and initViews.
        lifeId = life_id;
        title = "赞过的人";
        api = ServerConfig.URL_ZAN_LIST;
        mContext.startActivity(intent);
    }

    public static void openBrand(Context mContext, String brand_id)
    {
        Intent intent = new Intent(mContext, ActivityPraisePersonList.class);
        brandId = brand_id;
        title = "关注的人";
        // The brand list uses this literal path instead of a ServerConfig constant.
        api = "brand/follower_list";
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_praise_personlist);
        // The loading dialog is shown only on first open; pull-to-refresh calls onRefresh without
        // it, though both callbacks still call dismissDialog.
        showDialog("正在刷新...");
        onRefresh();
    }

    @Override
    protected void getViews()
    {
        refreshListView = (RefreshListView) findViewById(R.id.refreshListView);
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void setListeners()
    {

    }

    @Override
    protected void initViews()
    {
        refreshListView.setCanRefresh(true);
        refreshListView.setCanLoadMore(true);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnLoadListener(this);
        refreshListView.setOnItemClickListener(this);

        // Shows whichever title the last opener stored.
        mTvTitle.setText(title);
        mIvBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        adapter = new PraiseListAdapter();
        refreshListView.setAdapter(adapter);
    }

    //----------------------------------------------------------

    class PraiseListAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return mPraiseItemModels.size();
        }

        @Override
        public Object getItem(int position)
        {
            // An empty list returns null before get is called.
            if (mPraiseItemModels.size() == 0)
                return null;
            return mPraiseItemModels.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup)
        {
            PraiseItemView view;
            if (convertView == null)
                view = new PraiseItemView(ActivityPraisePersonList.this);
            else
                view = (PraiseItemView) convertView;
            // convertView rows are reused, so PraiseItemView.setInfo must overwrite the previous
            // item's content.
            view.setInfo(mPraiseItemModels.get(position));
            return view;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position-1 removes the refresh header row. A tap on the header itself (position 0) is
        // ignored.
        if (position >= 1 && position - 1 < mPraiseItemModels.size()) {
            FavoriteInfo model = mPraiseItemModels.get(position - 1);
            if (model != null) {
                // Unlike the goods list, there is no home-page URL branch; every tap opens the
                // footprint page by account_id.
                ActivityOthersFootPrint.open(model.account_id, this, "enter_with_higo_id");
            }
        }
    }

    //----------------------------------------

    @Override
    public void onLoadMore()
    {
        // Example: after a refresh page is 1, so this requests p=2 with size=20.
        page++;
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("p", "" + page));
        nameValuePairs.add(new BasicNameValuePair("size", "" + size));
        // Like onRefresh, this request carries both life_id and brand_id.
        nameValuePairs.add(new BasicNameValuePair("life_id", lifeId));
        nameValuePairs.add(new BasicNameValuePair("brand_id", brandId));

        // The listener is typed to PraiseListModel, so the callback receives a model object, not a
        // JSON string.
        APIWrapper.post(this, nameValuePairs, api, new RequestListener<PraiseListModel>() {
            @Override
            public void onException(RequestException e) {
                // Rolls back the increment so the next load-more asks for the same page again; no
                // error toast is shown here.
                page--;
                refreshListView.onLoadMoreComplete();
                dismissDialog();
            }

            @Override
            public void onComplete(PraiseListModel model) {
                if (model != null) {
                    if (model.code == 0) {
                        // Appends the new page to the rows already shown.
                        mPraiseItemModels.addAll(model.data.list);
                        adapter.notifyDataSetChanged();
                        // Passes the server total, the page size and the current page so the list
                        // can show or hide its footer.
                        ShowFooterUtil.showFooter(model.data.total, size, page, refreshListView);
                    } else {
                        // A non-zero code stops further load-more and undoes the page increment.
                        refreshListView.setCanLoadMore(false);
                        ValnorixToast.makeShortText(model.message);
                        page--;
                    }
                }
                refreshListView.onLoadMoreComplete();
                dismissDialog();
            }
        });
    }

    @Override
    public void onRefresh()
    {

        // Each refresh starts over from the first page.
        page = 1;
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("p", "" + page));
        nameValuePairs.add(new BasicNameValuePair("size", "" + size));
        nameValuePairs.add(new BasicNameValuePair("life_id", lifeId));
        nameValuePairs.add(new BasicNameValuePair("brand_id", brandId));
        APIWrapper.post(this, nameValuePairs, api, new RequestListener<PraiseListModel>() {
            @Override
            public void onException(RequestException e) {
                // A failed refresh keeps the current rows and shows no message.
                dismissDialog();
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onComplete(PraiseListModel model) {
                dismissDialog();
                if (model != null) {
                    if (model.code == 0) {
                        // Cleared only on success, so a failed refresh leaves the old rows in
                        // place.
                        mPraiseItemModels.clear();
                        mPraiseItemModels.addAll(model.data.list);
                        adapter.notifyDataSetChanged();
                        ShowFooterUtil.showFooter(model.data.total, size, page, refreshListView);
                    } else {
                        refreshListView.setCanLoadMore(false);
                        ValnorixToast.makeShortText(model.message);
                    }
                }
                // Runs for every completed response, including a null model, so the refresh
                // indicator always stops.
                refreshListView.onRefreshComplete();
            }
        });
    }
}
