/*
 * Shows the goods of one order in a waterfall recycler with pull-to-refresh, and enables a finish
 * button once any item is approved. open() puts the order id in the Intent, and initViews reads
 * it, binds the views, sets the listeners and calls getData. getData's callback fills the adapter,
 * sets the total and records in mHasApprovedGoods whether any item is approved, which drives the
 * finish button's color and clickability. updateTvFinishStatus lets other code turn the button on
 * directly.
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

public class ActivityGoodsToApproveList extends BaseActivity {

    private RelativeLayout mRootView;
    private View mRLTitleBar;
    private View mIvBack;
    private View mTvFinish;
    private TextView mTvTitle;
    private RefreshView mRefreshView;
    private HigoWaterFallView mRecyclerView;
    private String mOrderId;
    private GoodsToApproveListAdapter mGoodsToApproveListAdapter;
    /**
     * Only ever set to true here, so once an approved item has been seen, a later refresh does not
     * gray the button again.
     */
    private boolean mHasApprovedGoods = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_to_approve_list);
    }

    public static void open(Context context, String orderId) {
        Intent intent = new Intent(context, ActivityGoodsToApproveList.class);
        intent.putExtra("order_id", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // Comes from the extra set by open(); the value is null if the activity starts without
        // that extra.
        mOrderId = getIntent().getStringExtra("order_id");

        mRootView = (RelativeLayout) findViewById(R.id.rootView);
        mRLTitleBar = findViewById(R.id.layout_title_bar);
        mIvBack = findViewById(R.id.iv_back);
        mTvFinish = findViewById(R.id.tv_finish);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRefreshView = (RefreshView) findViewById(R.id.refresh_view);
        mRecyclerView = (HigoWaterFallView) findViewById(R.id.recycler_view);

        mRefreshView.setSlidablyView(mRecyclerView);
        mRecyclerView.setGap(1);
        mGoodsToApproveListAdapter = new GoodsToApproveListAdapter(this, mRecyclerView);
        mRecyclerView.setAdapter(mGoodsToApproveListAdapter);

        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        mTvTitle.setText("认证已购买商品");
        mRLTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap scrolls only when FastClickUtils.check(500) returns false.
                if (!FastClickUtils.check(500)) {
                    //点击标题栏滚到顶部
                    notifyScrollToTop();
                }
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The finish button closes the page like the back icon; getData and updateTvFinishStatus
        // switch whether it can be clicked.
        mTvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The first load runs last, after the adapter and the refresh listener are in place.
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

    public void notifyScrollToTop() {
        // The null check covers calls that arrive before initViews has assigned the view.
        if (null != mRecyclerView) {
            mRecyclerView.scrollToTop();
        }
    }

    private void getData() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orderid", mOrderId));
        APIWrapper.get(this, "buyer/Get_approve_list", params, false, new RequestListener<GetApproveGoodsListModel>() {
            @Override
            public void onException(RequestException e) {

                // On failure, both indicators are stopped, and the adapter and the finish button
                // stay as they were.
                mRecyclerView.loadMoreComplete();
                mRefreshView.onRefreshComplete();

            }

            @Override
            public void onComplete(GetApproveGoodsListModel result) {

                // The do-while(false) lets each check break out to the shared completion code
                // below; a missing or empty list leaves the adapter contents unchanged.
                do {
                    if (result == null) {
                        break;
                    }

                    if (result.code != 0) {
                        break;
                    }

                    if (result.data == null) {
                        break;
                    }

                    if (result.data.list == null || result.data.list.size() <= 0) {
                        break;
                    }

                    mGoodsToApproveListAdapter.setContents(result.data.list);

                    // Integer.parseInt needs total to be a decimal integer string, or it throws
                    // NumberFormatException.
                    mRecyclerView.setDataTotal(Integer.parseInt(result.data.total));
                    // Stops at the first item whose is_approve is 1 and skips null items; if none
                    // match, the flag keeps its earlier value.
                    for (GetApproveGoodsListModel.ListItem listItem : result.data.list) {
                        if (listItem != null && listItem.is_approve == 1) {
                            mHasApprovedGoods = true;
                            break;
                        }
                    }

                } while (false);

                // Reached after every response, including those that broke out early, so both
                // indicators always stop and the button reflects the flag.
                mRecyclerView.loadMoreComplete();
                mRefreshView.onRefreshComplete();

                if (!mHasApprovedGoods) {
                    ((TextView) mTvFinish).setTextColor(getResources().getColor(R.color.common_gray));
                    mTvFinish.setClickable(false);
                } else {
                    ((TextView) mTvFinish).setTextColor(getResources().getColor(R.color.common_pink2));
                    mTvFinish.setClickable(true);
                }
            }
        });
    }

    /**
     * Sets the flag as well as the view, so a later getData keeps the button enabled.
     */
    public void updateTvFinishStatus() {
        mHasApprovedGoods = true;
        ((TextView) mTvFinish).setTextColor(getResources().getColor(R.color.common_pink2));
        mTvFinish.setClickable(true);
    }
}
