/*
 * Shows a two-column grid of goods for one brand id, paged through the refresh and load-more
 * callbacks of HigoRecyclerView. setKeyWord stores the brand id and calls onRefresh. Both
 * callbacks go into getData, which posts p, size and brand_id. On success getData clears the goods
 * list (on refresh) or adds to it, and that list backs the adapter. The isRequesting flag lets
 * only one request run at a time, and p is put back after a failure. The constructor casts its
 * context to BaseActivity, so the view only works inside one.
 */
package com.valnorix.higo.ui.home.goodinfo;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.GoodsListModel;
import com.valnorix.higo.base.adapter.recylerview.ViewHolder;
import com.valnorix.higo.ui.buyerCircle.detail_new.CommonGoodsItemView;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.higorecylerview.GridItemDecoration;
import com.valnorix.higo.widget.higorecylerview.HigoRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewAllGoodsByBrand extends LinearLayout implements HigoRecyclerView.LoadingListener {

    private BaseActivity activity;
    private ResultAdapter adapter;
    private List<GoodsItemInfoModel> goodsItemInfoModels = new ArrayList<>();
    private String brand_id;
    private int p = 1;
    /**
     * Items per page, sent as the size parameter.
     */
    private final static int pageSize = 20;
    private TextView emptyText;
    private HigoRecyclerView mRecyclerView;
    /**
     * Set when a request starts and cleared in both callbacks. A getData call made while it is
     * true does nothing.
     */
    private boolean isRequesting = false;

    public ViewAllGoodsByBrand(Context context) {
        super(context);
        initView(context);
    }

    public ViewAllGoodsByBrand(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Header and footer counts are read once here, when the item decoration is built.
     */
    private void initView(Context context) {
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_all_goods_by_brand, this);
        mRecyclerView = (HigoRecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.addItemDecoration(new GridItemDecoration(activity, mRecyclerView.getHeaderViewsCount(), mRecyclerView.getFooterViewsCount()));
        emptyText = (TextView) findViewById(R.id.emptyText);
        adapter = new ResultAdapter();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(this);
    }

    public void setKeyWord(String brand_id) {
        this.brand_id = brand_id;
        onRefresh();
    }

    /**
     * Example: with p at 3, a load-more saves lastP 3 and asks for page 4; a refresh asks for page
     * 1. Either way, failure puts p back to 3.
     */
    public void getData(final boolean refresh) {
        if (!isRequesting){
           isRequesting = true;
           final int lastP = p;
       if (refresh) {
            p = 1;
        } else {
            p++;
        }

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("p", "" + p));
        nameValuePairs.add(new BasicNameValuePair("size", "" + pageSize));
        nameValuePairs.add(new BasicNameValuePair("brand_id", brand_id));
        // The activity is passed as the first argument here.
        APIWrapper.post(activity,
                nameValuePairs,
                ServerConfig.URL_SEARCH_SEARCH_GOODS_BY_BRAND,
                new RequestListener<String>() {
                    @Override
                    public void onException(RequestException e) {
                        // Restores the page from before this request, after a failed load-more
                        // or a failed refresh.
                        p = lastP;
                        if (refresh) {
                            mRecyclerView.refreshComplete();
                        } else {
                            mRecyclerView.loadMoreComplete();
                        }
                        ValnorixToast.showErrorMessage(e, "获取搜索数据失败");
                        isRequesting = false;
                    }

                    @Override
                    public void onComplete(String response) {
                        // An empty body, a reply that fails to parse, a non-zero code or a missing
                        // list all put back the earlier page.
                        if (!TextUtils.isEmpty(response)) {
                            GoodsListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GoodsListModel.class);
                            if (model != null && model.code == 0 && model.data != null && model.data.list != null) {
                                // Gives the recycler view the server's total count before the list
                                // changes.
                                mRecyclerView.setDataTotal(model.data.total);
                                // Clearing only after a good reply means a failed refresh keeps
                                // the goods already shown.
                                if (refresh) {
                                    goodsItemInfoModels.clear();
                                }
                                goodsItemInfoModels.addAll(model.data.list);
                                adapter.notifyDataSetChanged();
                            } else {
                                p = lastP;
                            }
                        } else {
                            p = lastP;
                        }
                        // Ends the matching indicator, refresh or load-more, for whichever kind of
                        // request this was.
                        if (refresh) {
                            mRecyclerView.refreshComplete();
                        } else {
                            mRecyclerView.loadMoreComplete();
                        }
                        // The empty text is rechecked after each completed response, but not after
                        // an exception.
                        isShowTips();
                        // Cleared last, so a new request can only start once this one is fully
                        // handled.
                        isRequesting = false;
                    }
                });
    }
    }

    /**
     * Shows the empty text only when no goods are loaded; otherwise it shows the recycler view.
     */
    private void isShowTips() {
        if (goodsItemInfoModels != null && goodsItemInfoModels.size() == 0) {
            showEmptyTips(true, "还没有该品牌的单品");
        } else {
            showEmptyTips(false, "");
        }
    }

    public void showEmptyTips(boolean show, String tips) {
        if (show) {
            emptyText.setVisibility(VISIBLE);
            emptyText.setText(tips);
            mRecyclerView.setVisibility(GONE);
        } else {
            emptyText.setVisibility(GONE);
            mRecyclerView.setVisibility(VISIBLE);
        }
    }


    @Override
    public void onRefresh() {
        getData(true);
    }

    @Override
    public void onLoadMore() {
        getData(false);
    }

    /**
     * Keeps the item view already cast, so binding needs no cast.
     */
    public class MyViewHolder extends ViewHolder {
        CommonGoodsItemView view;

        public MyViewHolder(Context context, View itemView) {
            super(context, itemView);
            view = (CommonGoodsItemView) itemView;
        }
    }

    private class ResultAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored; each holder wraps a new CommonGoodsItemView built with the
            // activity.
            MyViewHolder holder = new MyViewHolder(getContext(), new CommonGoodsItemView(activity));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Fills the reused item view with the goods at this position.
            holder.view.setData(goodsItemInfoModels.get(position));
        }

        @Override
        public int getItemCount() {
            return goodsItemInfoModels.size();
        }
    }
}
