/*
 * Shows a paged, pull-to-refresh waterfall list of hot albums for one collection id passed in the
 * launching Intent. onCreate sets the layout, then initDataFromIntent wires the adapter and
 * load-more listener, reads the id and requests page 1. Pull-to-refresh reloads page 1 and
 * replaces the adapter contents, while reaching the end asks for the next page and appends it.
 * Each request sends collection_id, p and size. Both the exception path and the completion path
 * end the load-more indicator, and on a refresh they also end the pull indicator.
 */
package com.valnorix.higo.ui.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.album.adapter.HotAlbumAdapter;
import com.valnorix.higo.ui.album.model.AlbumModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HotAlbumActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    /**
     * One key serves as the Intent extra name, the request parameter name and the analytics
     * context key.
     */
    public static final String kCollectionId = "collection_id";
    private ImageView mBack;
    private HigoWaterFallView mHigoRecyclerView;
    private RefreshView mHigoRefreshView;
    private HotAlbumAdapter mHotAlbumAdapter;
    private int mPage = 1;
    /**
     * Fixed page size sent with every request.
     */
    private int size = 10;
    private String mCollectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_album);
        initDataFromIntent(getIntent());
    }

    /**
     * Static launcher that puts the collection id under kCollectionId so that initDataFromIntent
     * can read it back.
     */
    public static void open(Context activity, String collectionId) {
        Intent it = new Intent(activity, HotAlbumActivity.class);
        it.putExtra(kCollectionId, collectionId);
        activity.startActivity(it);
    }

    private void initDataFromIntent(Intent intent) {
        // mHigoRecyclerView must already be found when this runs, since the adapter and the
        // listener are attached to it.
        mHotAlbumAdapter = new HotAlbumAdapter(this, mHigoRecyclerView);
        mHigoRecyclerView.setAdapter(mHotAlbumAdapter);
        mHigoRecyclerView.setWaterFallEventListener(new BaseWaterFallView.WaterFallEventListener() {
            @Override
            public void onHasMore() {
                // Reaching the end triggers a load-more, which advances mPage before the request.
                getData(false);
            }

            @Override
            public void onScroll(int distanceX, int distanceY) {

            }
        });

        if (intent != null) {
            // A null intent leaves mCollectionId null, and that value is then sent with the
            // request.
            mCollectionId = intent.getStringExtra(kCollectionId);
        }
        getData(true);
    }

    @Override
    protected void getViews() {
        mBack = (ImageView) findViewById(R.id.album_detail_back_image);
        mHigoRecyclerView = (HigoWaterFallView) findViewById(R.id.album_detail_recycler_view);
        mHigoRefreshView = (RefreshView) findViewById(R.id.album_detail_refresh_view);
    }

    @Override
    protected void initViews() {
        // Links the pull-to-refresh view to the recycler and sends its refresh to onRefresh.
        mHigoRefreshView.setSlidablyView(mHigoRecyclerView);
        mHigoRefreshView.setOnRefreshListener(this);
    }

    @Override
    protected void setListeners() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_detail_back_image:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull resets paging to page 1 and replaces the contents.
        getData(true);
    }

    /**
     * Refresh resets to page 1; load more increments the page before the request, and a load more
     * that fails with an exception rolls mPage back so the next attempt asks for the same page.
     */
    private void getData(final boolean isRefresh) {
        List<NameValuePair> params = new ArrayList<>();
        if (isRefresh) {
            mPage = 1;
        } else {
            mPage++;
        }
        params.add(new BasicNameValuePair(kCollectionId, mCollectionId));
        // After a refresh and two load-mores, p is "3" with size "10".
        params.add(new BasicNameValuePair("p", mPage + ""));
        params.add(new BasicNameValuePair("size", size + ""));
        APIWrapper.get(this, "v8/collection/hot_list", params, false, new RequestListener<AlbumModel>() {
            @Override
            public void onException(RequestException e) {
                // A failed refresh leaves mPage at 1, so no rollback is needed.
                if (isRefresh) {
                    mHigoRefreshView.onRefreshComplete();
                    mHigoRecyclerView.loadMoreComplete();
                } else {
                    mPage--;
                    mHigoRecyclerView.loadMoreComplete();
                }

                e.printStackTrace();
            }

            @Override
            public void onComplete(AlbumModel result) {
                // A bad code or missing list still completes the refresh and load more indicators.
                if (result != null && 0 == result.getCode()
                        && result.getData() != null
                        && result.getData().getList() != null) {

                    // The analytics show event is logged only on a successful page, with the same
                    // id, page and size that were sent.
                    BIUtils.create().actionShow().setPage("A_CollectionList")
                            .setCtx(CTXBuilder.create()
                                    .kv(kCollectionId, mCollectionId)
                                    .kv("p", mPage + "")
                                    .kv("size", size + "")
                                    .build()).execute();

                    List<AlbumModel.DataBean.Album> list = result.getData().getList();

                    if (isRefresh) {
                        // A refresh replaces the list and a load-more appends to it; both then
                        // notify the adapter.
                        mHotAlbumAdapter.setContents(list);
                    } else {
                        mHotAlbumAdapter.addContents(list);
                    }
                    mHotAlbumAdapter.notifyDataSetChanged();
                    // The server total is handed to the list view with each successful page.
                    mHigoRecyclerView.setDataTotal(result.getData().getTotal());
                    if (isRefresh) {
                        mHigoRefreshView.onRefreshComplete();
                        mHigoRecyclerView.loadMoreComplete();
                    } else {
                        mHigoRecyclerView.loadMoreComplete();
                    }
                } else if (isRefresh) {
                    mHigoRefreshView.onRefreshComplete();
                    mHigoRecyclerView.loadMoreComplete();
                } else {
                    mHigoRecyclerView.loadMoreComplete();
                }
            }
        });
    }
}
