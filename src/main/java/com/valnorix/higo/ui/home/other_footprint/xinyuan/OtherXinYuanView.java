/*
 * Shows another user's wish list as a paging list inside a FrameLayout. initData wires
 * WishListAdapter to the shared mDatas list, turns on load-more, and requests page 1. getWishList
 * sends the page, page size and account id, clears mDatas only on refresh, then appends the
 * returned items. doSuccess ends each request by stopping the load indicator and setting whether
 * more pages may load. Tapping a row opens that item's goods detail screen.
 */
package com.valnorix.higo.ui.home.other_footprint.xinyuan;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.mine.care_me.like_me.AccountWishListModel;
import com.valnorix.higo.ui.mine.care_me.like_me.WishListAdapter;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OtherXinYuanView extends FrameLayout implements RefreshListView.OnLoadMoreListener {
    /**
     * Sent as "size" and used by ShowFooterUtil, so one value covers both.
     */
    private static final int size = 20;
    /**
     * 1-based page; onLoadMore raises it before each request.
     */
    private int xinyuanPage = 1;
    private WishListAdapter wishAdapter;
    /**
     * The adapter receives this same list object, so changes here show up after
     * notifyDataSetChanged.
     */
    private List<AccountWishListModel.DataBean.ListBean> mDatas = new ArrayList<>();
    private RefreshListView listview;
    //空页面提示
    protected TextView emptyText;
    protected Activity activity;
    private String userid;

    public OtherXinYuanView(Context context, String userId) {
        super(context);
       this.userid = userId;
        init(context);
    }
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_mine_pager_xinyuan, this, true);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        activity = (Activity) context;
        emptyText = (TextView) findViewById(R.id.emptyText);
        initData();
    }

    public void initData() {
        listview = (RefreshListView) findViewById(R.id.id_stickynavlayout_innerscrollview);
        wishAdapter = new WishListAdapter(mDatas, activity);
        listview.setAdapter(wishAdapter);
        listview.setCanRefresh(false);
        listview.setCanLoadMore(true);
        listview.setOnLoadListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one more than the mDatas index: position 1 opens
                // mDatas.get(0).
                ActivityGoodInfo.open(activity,mDatas.get(position-1).goodsId);
            }
        });
        xinyuanPage = 1;
        // The true flag makes the first response replace mDatas rather than append to it.
        getWishList(1, true);
    }
    /**
     * 判断是否显示空页面
     */
    private void isShowTips() {
        if (mDatas.size() == 0) {
            showEmptyTips(true, "这个人很懒，还没有心愿单~");
        } else {
            showEmptyTips(false, "");
        }
    }

    /**
     * 展示空页面提示
     */
    public void showEmptyTips(boolean show, String tips) {
        if (show) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(tips);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }
    private void getWishList(int page, final boolean isRefresh) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("p", String.valueOf(page)));
        params.add(new BasicNameValuePair("size", String.valueOf(size)));
        // String.valueOf turns a null userid into the text "null".
        params.add(new BasicNameValuePair("other_account_id", String.valueOf(userid)));
        APIWrapper.get(activity, params, ServerConfig.URL_GET_ACCOUNT_GOODS, new RequestListener<AccountWishListModel>() {

            @Override
            public void onException(RequestException e) {
                // A failed request stops the indicator and disables further load-more.
                doSuccess(false);
            }

            @Override
            public void onComplete(AccountWishListModel result) {
                // Only a refresh clears the list; a later page adds to what is already there.
                if (isRefresh) {
                    mDatas.clear();
                }
                // Any failed, empty or malformed reply takes the else branch and is treated as
                // having no more pages.
                if (result != null && result.code == 0 && result.data != null && result.data.list != null && result.data.list.size() > 0) {
                    mDatas.addAll(result.data.list);
                    wishAdapter.notifyDataSetChanged();
                    // total arrives as a string; Integer.parseInt throws NumberFormatException on
                    // non-numeric text.
                    doSuccess(ShowFooterUtil.showFooter(Integer.parseInt(result.data.total),size,xinyuanPage,listview));
                } else {
                    // The empty tip depends on mDatas after any clear, so a failed later page
                    // keeps earlier rows visible.
                    isShowTips();
                    doSuccess(false);
                }
            }
        });
    }

    /**
     * Called on every outcome, so each request ends the load-more indicator.
     */
    private void doSuccess(boolean isHasMore) {
        listview.onLoadMoreComplete();
        listview.setCanLoadMore(isHasMore);

    }

    @Override
    public void onLoadMore() {
        // Pre-increment: the first load-more asks for page 2.
        getWishList(++xinyuanPage, false);
    }
}
