/*
 * Shows the user's comment notifications as a single-column list. The data comes from the
 * v7/im/notice/Individual_comment_list endpoint and is rendered through NewFriendsAdapter.
 * onCreate sets the layout, then initData configures the list and requests page 1. A pull on the
 * RefreshView calls onRefresh, which requests page 1 again. Each response either hands the
 * returned rows and total to the list or, on failure or an empty result, shows a single
 * empty-state row.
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

public class CommentActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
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
        setContentView(R.layout.activity_comment);
        initData();
    }

    /**
     * Uses the views without null checks, and getViews is the only place they are assigned, so
     * getViews must have run before onCreate reaches this.
     */
    private void initData() {
        mTitle.setText("评论");
        mNewFriendsAdapter = new NewFriendsAdapter(this, mHigoRecyclerView);
        mHigoRecyclerView.setAdapter(mNewFriendsAdapter);
        mHigoRecyclerView.setSpanCount(1);
        mHigoRecyclerView.setGap(0);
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
        // Registers this activity as the refresh listener, so a pull runs onRefresh.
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
        APIWrapper.get(this, "v7/im/notice/Individual_comment_list", params, false, new RequestListener<CommentModel>() {
            @Override
            public void onException(RequestException e) {
                // 请求失败时显示空页面
                List list = new ArrayList<>();
                // A raw List is used because the placeholder is a NewFriendsModel Empty, not a
                // CommentModel row. The total of 1 matches that single row.
                list.add(new NewFriendsModel.DataBean.Empty());
                mHigoRecyclerView.setDataTotal(1);
                mNewFriendsAdapter.setContents(list);
                // The refresh and load-more completion calls are made in every branch, so the list
                // leaves its loading state however the request ended.
                mHigoRefreshView.onRefreshComplete();
                mHigoRecyclerView.loadMoreComplete();
                mNewFriendsAdapter.notifyDataSetChanged();
                e.printStackTrace();
            }

            @Override
            public void onComplete(CommentModel result) {
                // Success needs code 0 and a non-empty list. Anything else, including a null
                // result, falls to the empty-state branch below.
                if (result != null && result.getCode() == 0
                        && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                    List<CommentModel.DataBean.ListBean> list = result.getData().getList();
                    // The server total goes to the list together with this page's rows.
                    mHigoRecyclerView.setDataTotal(result.getData().getTotal());
                    mNewFriendsAdapter.setContents(list);
                    mHigoRefreshView.onRefreshComplete();
                    mHigoRecyclerView.loadMoreComplete();
                    mNewFriendsAdapter.notifyDataSetChanged();
                } else {
                    List list = new ArrayList<>();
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
