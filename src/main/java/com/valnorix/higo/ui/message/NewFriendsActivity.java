/*
 * Lists new-friend notifications in a single-column list, loaded from the v7/im/notice/new_friends
 * endpoint through NewFriendsAdapter. onCreate sets the layout and runs initData, which configures
 * the list and asks for page 1. A pull on the RefreshView asks for page 1 again through onRefresh.
 * A successful non-empty response passes the rows and server total to the list. An empty one shows
 * a single placeholder row, and a failed request only stops the loading indicators.
 */
package com.valnorix.higo.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewFriendsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    private HigoWaterFallView mHigoRecyclerView;
    private RefreshView mHigoRefreshView;
    private ImageView mBack;
    private TextView mTitle;
    private NewFriendsAdapter mNewFriendsAdapter;
    /**
     * Page number sent as p. It starts at 1 and is reset or advanced by getData. size is the page
     * length, 20 rows.
     */
    private int p = 1;
    private int size = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends);
        initData();
    }

    /**
     * The views are assigned only in getViews and are used here without null checks, so getViews
     * must have run before onCreate reaches this.
     */
    private void initData() {
        mTitle.setText("新的朋友");
        mNewFriendsAdapter = new NewFriendsAdapter(this, mHigoRecyclerView);
        mHigoRecyclerView.setAdapter(mNewFriendsAdapter);
        mHigoRecyclerView.setSpanCount(1);
        getData(true);
    }

    @Override
    protected void getViews() {
        mBack = (ImageView) findViewById(R.id.activity_new_friends_back_image);
        mHigoRecyclerView = (HigoWaterFallView) findViewById(R.id.activity_new_friends_recycler_view);
        mHigoRefreshView = (RefreshView) findViewById(R.id.activity_new_friends_refresh_view);
        mTitle = (TextView) findViewById(R.id.activity_new_friends_tv_title);
    }

    @Override
    protected void initViews() {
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
            case R.id.activity_new_friends_back_image:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onRefresh() {
        getData(true);
    }

    private void getData(boolean isRefresh) {
        List<NameValuePair> params = new ArrayList<>();
        // True resets to page 1, and false advances one page. For example, a refresh followed by
        // two non-refresh calls requests p=1, 2 and 3.
        if (isRefresh) {
            p = 1;
        } else {
            p++;
        }
        params.add(new BasicNameValuePair("p", "" + p));
        params.add(new BasicNameValuePair("size", "" + size));
        APIWrapper.get(this, "v7/im/notice/new_friends", params, false, new RequestListener<NewFriendsModel>() {
            @Override
            public void onException(RequestException e) {
                // On failure the adapter contents are left untouched, so rows already shown stay
                // visible. Unlike the comment screen, no placeholder is shown.
                mHigoRefreshView.onRefreshComplete();
                mHigoRecyclerView.loadMoreComplete();
                e.printStackTrace();
            }

            @Override
            public void onComplete(NewFriendsModel result) {
                // Success needs code 0 and a non-empty list. A null result or any other code takes
                // the placeholder branch.
                if (result != null && result.getCode() == 0
                        && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                    List<NewFriendsModel.DataBean.ListBean> list = result.getData().getList();
                    mHigoRecyclerView.setDataTotal(result.getData().getTotal());
                    mNewFriendsAdapter.setContents(list);
                    mHigoRefreshView.onRefreshComplete();
                    mHigoRecyclerView.loadMoreComplete();
                    mNewFriendsAdapter.notifyDataSetChanged();
                } else {
                    // 无数据时显示空页面
                    List list = new ArrayList<>();
                    // A raw List is used because the placeholder is not a ListBean. The total of 1
                    // matches the single row.
                    list.add(new NewFriendsModel.DataBean.Empty());
                    mHigoRecyclerView.setDataTotal(1);
                    mNewFriendsAdapter.setContents(list);
                    mHigoRefreshView.onRefreshComplete();
                    mHigoRecyclerView.loadMoreComplete();
                    mNewFriendsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

}
