/*
 * Lists the users who approved one goods item in a waterfall RecyclerView, fetched from
 * buyer/Get_approve_user_list with the goods id that open puts in the Intent. initViews reads that
 * id, wires the list, pull-to-refresh, title-bar and back handlers, then makes the first request;
 * each refresh repeats the same request. Both request callbacks stop the load-more and refresh
 * indicators whether or not data arrived.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityApproveGoodsDetail extends BaseActivity {

    private RelativeLayout mRootView;
    private View mRLTitleBar;
    private View mIvBack;
    private TextView mTvTitle;
    private RefreshView mRefreshView;
    private HigoWaterFallView mRecyclerView;

    private ApproveGoodsDetailAdapter mApproveGoodsDetailAdapter;
    private String mGoodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_goods_detail);
    }

    /**
     * The goods id travels as the goods_id extra that initViews reads back; without it mGoodsId is
     * null.
     */
    public static void open(Context context, String goodsId) {
        Intent intent = new Intent(context, ActivityApproveGoodsDetail.class);
        intent.putExtra("goods_id", goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // Read before anything else, since the getData call at the end of this method and every
        // refresh send it.
        mGoodsId = getIntent().getStringExtra("goods_id");
        mRootView = (RelativeLayout) findViewById(R.id.rootView);
        mRLTitleBar = findViewById(R.id.layout_title_bar);
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRefreshView = (RefreshView) findViewById(R.id.refresh_view);
        mRecyclerView = (HigoWaterFallView) findViewById(R.id.recycler_view);
        mRefreshView.setSlidablyView(mRecyclerView);
        mRecyclerView.setGap(1);
        mApproveGoodsDetailAdapter = new ApproveGoodsDetailAdapter(ActivityApproveGoodsDetail.this, mRecyclerView);
        mRecyclerView.setAdapter(mApproveGoodsDetailAdapter);

        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        mTvTitle.setText("先锋认证详情");
        mRLTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击标题栏 rv 滚动到顶部
                if (FastClickUtils.check(500)) {
                    return;
                }
                notifyScrollToTop();
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The null check covers a call before initViews has found the recycler view.
     */
    public void notifyScrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToTop();
        }
    }

    private void getData() {
        // Only goods_id is sent, with no page value, so a refresh reloads the same result.
        List<NameValuePair> params = new ArrayList<>();
        NameValuePair q2 = new BasicNameValuePair("goods_id", mGoodsId);
        params.add(q2);
        APIWrapper
                .get(this, "buyer/Get_approve_user_list", params, false, new RequestListener<GetApproveUserListModel>() {
                    @Override
                    public void onException(RequestException error) {
                        // A failed request only stops the indicators; the list keeps what it
                        // already showed.
                        mRecyclerView.loadMoreComplete();
                        mRefreshView.onRefreshComplete();
                    }

                    @Override
                    public void onComplete(GetApproveUserListModel response) {
                        // Contents change only when code is 0 and the list is non-empty; an empty
                        // or failed result leaves the previous items on screen.
                        if (response != null && response.code == 0) {
                            if (response.data != null && response.data.list != null && response.data.list.size() > 0) {
                                mApproveGoodsDetailAdapter.setContents(response.data.list);
                                // The total arrives as a string and is parsed before being handed
                                // to the waterfall view.
                                mRecyclerView.setDataTotal(Integer.parseInt(response.data.total));
                            }
                        }
                        // Runs after every completion, including a non-zero code, so the
                        // indicators stop even when nothing new is shown.
                        mRecyclerView.loadMoreComplete();
                        mRefreshView.onRefreshComplete();
                    }
                });
    }


}
