/*
 * Shows the favorited goods fetched from the favorites endpoint as a paged list with
 * pull-to-refresh and load-more. onCreate triggers onRefresh, which posts page 1 with a size of 10
 * and replaces the rows; onLoadMore posts the next page and appends to them. Both callbacks parse
 * the reply with Gson into a GoodsListModel and fill collectionItemModels, which
 * MyCollectionAdapter reads directly. They then hand the server total to ShowFooterUtil, whose
 * result says whether more can be loaded. Tapping a row reaches onItemClicked through
 * MyCollectionItemView and opens the goods detail screen.
 */
package com.valnorix.higo.ui.setting;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.GoodsListModel;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.ViewEmpty;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityMyCollection extends BaseActivity implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener, MyCollectionItemView.MyCollectionItemViewListener {
    private RefreshListView refreshListView;
    /**
     * Backing store shared by the adapter and both request callbacks; only a successful refresh
     * clears it, so rows survive a failed refresh.
     */
    private List<GoodsItemInfoModel> collectionItemModels = new ArrayList();
    /**
     * Page size sent as the size parameter on every request, and passed to ShowFooterUtil together
     * with the total.
     */
    private static final int size = 10;
    private MyCollectionAdapter collectionAdapter;
    /**
     * 1-based number of the last page loaded; onRefresh resets it to 1, and onLoadMore advances it
     * before the request and rolls it back on failure.
     */
    private int page = 1;
    /**
     * Starts false, so load-more is off until a response has been seen; afterwards it holds the
     * ShowFooterUtil result.
     */
    private boolean showFooter = false;
    private ViewEmpty viewEmpty;

    /**
     * Plain start with no result, so nothing comes back to the caller.
     */
    public static void open(Activity activity) {
        Intent intent = new Intent(activity, ActivityMyCollection.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_collection);

        // Fetches the first page at once; the callbacks use refreshListView and collectionAdapter,
        // which getViews and initViews must have set by the time they run.
        onRefresh();
    }

    @Override
    protected void getViews() {
        refreshListView = (RefreshListView) findViewById(R.id.refreshListView);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setSubtitle("我的收藏");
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
        refreshListView.setCanRefresh(true);
        // Passes the initial false, so load-more stays off before the first response.
        refreshListView.setCanLoadMore(showFooter);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnLoadListener(this);
        collectionAdapter = new MyCollectionAdapter();
        refreshListView.setAdapter(collectionAdapter);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onLoadMore() {
        // Incremented before the request: with page 1 loaded this asks for p=2 and size=10, that
        // is items 11 to 20.
        page++;
        final List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("p", page + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));

        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_Favorite_Getlist, new RequestListener<String>() {

            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "获取收藏列表失败");
                // Rolls back so that a retry asks for the same page again, for example 2 rather
                // than 3.
                page--;
                refreshListView.onLoadMoreComplete();
            }

            @Override
            public void onComplete(String data) {
                GoodsListModel goodsListModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data, GoodsListModel.class);
                if (goodsListModel != null && goodsListModel.data != null) {
                    if (goodsListModel.code == 0) {
                        if (goodsListModel.data.list != null) {
                            // Appends rather than replaces, so earlier pages stay above the new
                            // rows.
                            collectionItemModels.addAll(goodsListModel.data.list);
                        }
                        collectionAdapter.notifyDataSetChanged();
                    } else {
                        // A non-zero code turns load-more off and undoes the page increment; the
                        // rows are left as they were.
                        refreshListView.setCanLoadMore(false);
                        ValnorixToast.makeShortText(goodsListModel.message);
                        page--;
                    }
                    // Runs for both success and error codes whenever data is present, using the
                    // page as it stands after any rollback.
                    showFooter = ShowFooterUtil.showFooter(goodsListModel.data.total, size, page, refreshListView);
                }
                // Always ends the load-more state, even when the reply could not be parsed or
                // carried no data.
                refreshListView.onLoadMoreComplete();
            }
        });
    }

    /**
     * Attaches an empty-state view when there are no rows and detaches it otherwise; only the
     * refresh callback calls this, since loading more can only add rows.
     */
    private void updateListview() {
        if (collectionItemModels != null && collectionItemModels.size() != 0) {
            refreshListView.setEmptyView(null);
        } else {
            // Built once, starting hidden, and added as a sibling of the list inside the list's
            // parent; setEmptyView then governs when it shows.
            if (viewEmpty == null) {
                viewEmpty = new ViewEmpty(this);
                viewEmpty.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                viewEmpty.setVisibility(View.GONE);
                ((ViewGroup) refreshListView.getParent()).addView(viewEmpty);
            }
            viewEmpty.setMessage("还没有收藏，赶快去添加吧");
            refreshListView.setEmptyView(viewEmpty);
        }

    }

    @Override
    public void onRefresh() {
        // Resets to the first page, so a later load-more continues from here.
        page = 1;
        final List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("p", page + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));

        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_Favorite_Getlist, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "获取收藏列表失败");
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onComplete(String data) {
                GoodsListModel goodsListModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data, GoodsListModel.class);
                if (goodsListModel != null && goodsListModel.data != null) {
                    if (goodsListModel.code == 0) {
                        // Cleared only inside the success branch, so an error code or an
                        // unparsable reply keeps the current rows.
                        collectionItemModels.clear();
                        if (goodsListModel.data.list != null) {
                            collectionItemModels.addAll(goodsListModel.data.list);
                        }
                        collectionAdapter.notifyDataSetChanged();
                    } else {
                        refreshListView.setCanLoadMore(false);
                        ValnorixToast.makeShortText(goodsListModel.message);
                    }
                    showFooter = ShowFooterUtil.showFooter(goodsListModel.data.total, size, page, refreshListView);
                }
                // Runs even when parsing failed, so the empty view matches whatever rows remain.
                updateListview();
                refreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClicked(GoodsItemInfoModel goodsItemInfoModel) {
        // Taps arrive here from MyCollectionItemView, which getView builds with this activity as
        // its listener.
        ActivityGoodInfo.open(this, goodsItemInfoModel.goods_id);
    }


    class MyCollectionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return collectionItemModels.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an empty list instead of indexing into it.
            return collectionItemModels.size() == 0 ? null : collectionItemModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyCollectionItemView myCollectionItemView = null;
            // Reuses a recycled row when the list offers one; every row here is a
            // MyCollectionItemView, so the cast holds.
            if (convertView == null) {
                myCollectionItemView = new MyCollectionItemView(ActivityMyCollection.this, ActivityMyCollection.this);
            } else {
                myCollectionItemView = (MyCollectionItemView) convertView;
            }
            myCollectionItemView.setInfo(collectionItemModels.get(position));
            return myCollectionItemView;
        }
    }

}
