/*
 * Shows every collection (album) of one shop in a pull-to-refresh list, fetched page by page from
 * "shop/get_collection_list" and drawn with HomeTypeBoardView rows. The shop id arrives through
 * the "shop_id" extra that buildIntent sets. requestData and the adapter share page and
 * collectionModelList. A refresh goes back to page 1, a load more advances it, and the list is
 * changed only when a response has a non-empty list. Load more starts disabled; after a successful
 * load, ShowFooterUtil receives the total, page size and page.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.content.Context;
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
import com.valnorix.higo.bi.BIRequest;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.home.home_new.HomeTypeBoardView;
import com.valnorix.higo.ui.home.model.HomeTypeCollectionModel;
import com.valnorix.higo.ui.home.model.ListModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SubjectListActivity extends BaseActivity implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener {
    private RefreshListView mSubjectListView;
    private String mShopId;
    private SubjectListAdapter mAdapter;
    /**
     * The adapter's data. It is changed only in the request's onComplete.
     */
    private List<ListModel> collectionModelList = new ArrayList<>();
    /**
     * A 1-based page number, sent as "p".
     */
    private int page = 1;
    /**
     * The page size for requests. The adapter also divides by it to find the page a row came from.
     */
    private final int SIZE = 10;

    public static Intent buildIntent(Context context, String shopId) {
        return new Intent(context, SubjectListActivity.class).putExtra("shop_id", shopId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_list);

        // Only the shop id is read. If the extra is missing, mShopId stays null and is still sent
        // as the "shop_id" parameter.
        obtainIntentData(getIntent());

        initUI();

        // The first load goes through the refresh path, so it starts at page 1.
        requestData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view each time the activity comes to the foreground, not just on creation.
        BIRequest.create()
                .actionPage()
                .setPage("show_all_album")
                .setH(BIUtil.getParamsR())
                .execute();
    }

    private void obtainIntentData(Intent intent) {
        if (intent != null) {
            mShopId = intent.getStringExtra("shop_id");
        }
    }

    private void initUI() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(Util.getNavigationIcon(this));

        toolbar.setSubtitle("全部专辑");

        toolbar.setTitle("");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSubjectListView = (RefreshListView) findViewById(R.id.subject_list);

        mSubjectListView.setCanRefresh(true);

        // Disabled until a successful response reaches ShowFooterUtil.
        mSubjectListView.setCanLoadMore(false);

        mSubjectListView.setOnRefreshListener(this);

        mSubjectListView.setOnLoadListener(this);

        mAdapter = new SubjectListAdapter();
        mSubjectListView.setAdapter(mAdapter);
    }

    private void requestData(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            // page is advanced before the request and rolled back if the request fails, so a
            // failed load more asks for the same page next time.
            page++;
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", this.mShopId));
        params.add(new BasicNameValuePair("p", String.valueOf(page)));
        params.add(new BasicNameValuePair("size", String.valueOf(SIZE)));

        APIWrapper.get(this, "shop/get_collection_list", params, false, new RequestListener<HomeTypeCollectionModel>() {
            @Override
            public void onStart(long requestId) {
                super.onStart(requestId);
                showDialog();
            }

            @Override
            public void onException(RequestException e) {
                dismissDialog();
                if (!isRefresh) {
                    page--;
                }
                // Both indicators are ended whichever gesture started the request, because the
                // request does not record which list indicator is active.
                mSubjectListView.onLoadMoreComplete();
                mSubjectListView.onRefreshComplete();
            }

            @Override
            public void onComplete(HomeTypeCollectionModel result) {
                dismissDialog();

                if (result != null) {
                    // Only a code of 0 with a non-empty list counts as data. Any other response
                    // leaves the rows already shown in place.
                    if (result.code == 0 && result.data != null && result.data.list != null && result.data.list.size() > 0) {
                        BIUtils.create().actionShow()
                                .setPage("A_ShopCollectionList")
                                .setCtx(CTXBuilder.create()
                                        .kv("shop_id", mShopId)
                                        .build())
                                .execute();

                        if (isRefresh) {
                            // The list is cleared only once new rows have arrived, so a failed or
                            // empty refresh keeps the old rows on screen.
                            collectionModelList.clear();
                        }

                        collectionModelList.addAll(result.data.list);

                        mAdapter.notifyDataSetChanged();

                        ShowFooterUtil.showFooter(result.data.total, SIZE, page, mSubjectListView);
                    } else {
                        // An empty list with code 0 keeps the advanced page. For example, if load
                        // more asks for page 3 and gets no rows, page stays 3 and load more is
                        // switched off. A null result skips this whole block, so the page is not
                        // rolled back either.
                        if (!isRefresh && result.code != 0) {
                            page--;
                        }
                        mSubjectListView.setCanLoadMore(false);
                    }
                }
                // This runs for every response, a null result included, so the list never stays in
                // its loading state after onComplete.
                mSubjectListView.onLoadMoreComplete();
                mSubjectListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onRefresh() {
        requestData(true);
    }

    @Override
    public void onLoadMore() {
        requestData(false);
    }

    class SubjectListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return collectionModelList.size();
        }

        @Override
        public Object getItem(int position) {
            return collectionModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListModel listModel = collectionModelList.get(position);

            return getBroadView(convertView, listModel, position);
        }

        /**
         * convertView is reused only when it is already a HomeTypeBoardView. Otherwise a new one
         * is built.
         */
        private View getBroadView(View view, ListModel listModel, int position) {

            HomeTypeBoardView item;
            if (view != null && view instanceof HomeTypeBoardView)
                item = (HomeTypeBoardView) view;
            else {
                item = new HomeTypeBoardView(SubjectListActivity.this);
            }
            // The page number is derived from the position. For example, position 23 with SIZE 10
            // gives 23 / 10 + 1 = 3.
            item.setInfo(listModel, position / SIZE + 1, position);
            item.setPageName("A_ShopCollectionList");
            item.setModuleName("collectionCover");
            return item;
        }
    }
}
