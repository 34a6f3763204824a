/*
 * Shows a paged grid of buyer-group search results for one keyword, with pull-down refresh and
 * pull-up load-more. setBrandName saves the keyword to the group search history, keeps the
 * activity and fetches page 1. Each pull then goes to onRefresh or onLoadMore. Both post keyword,
 * p and size to the buyer search endpoint. Their results go into the shared models list that backs
 * the grid adapter. Call setBrandName before any pull, because key and activity stay null until it
 * runs.
 */
package com.valnorix.higo.ui.home.goodinfo;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.ui.buyerCircle.ChannelModel;
import com.valnorix.higo.ui.buyerCircle.search.BuyerGroupSearchResultModel;
import com.valnorix.higo.ui.buyerCircle.search.ViewSearchResultItemView;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshable.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewAllCircleByBrand extends LinearLayout {
    private ArrayList<ChannelModel> models = new ArrayList<>();
    private PullToRefreshGridView pullToRefreshGridView;
    private GridView gridView;
    private Context context;
    private ResultAdapter adapter;
    private BaseActivity activity;
    private TextView emptyText;
    /**
     * Current 1-based page. onRefresh resets it to 1. onLoadMore moves it forward, and moves it
     * back if that request fails or its response is rejected.
     */
    private int p = 1;
    /**
     * Items asked for per request, sent as the size parameter.
     */
    private int size = 9;
    private String key;

    public ViewAllCircleByBrand(Context context) {
        super(context);
        initView(context);
    }

    public ViewAllCircleByBrand(Context context, AttributeSet attrs){
        super(context,attrs);
        initView(context);
    }


    /**
     * Inflates the layout into this view, sends pull-down to onRefresh and pull-up to onLoadMore,
     * and attaches an adapter that reads the models list directly.
     */
    private void initView(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_all_circle_by_brand_name, this);
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pullToRefreshGridView);
        gridView = pullToRefreshGridView.getRefreshableView();
        emptyText = (TextView) findViewById(R.id.emptyText);
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                onLoadMore();
            }
        });
        adapter = new ResultAdapter();
        gridView.setAdapter(adapter);
    }

    /**
     * Records the keyword in the group search history before fetching. The activity is kept
     * because getView passes it to every item view.
     */
    public void setBrandName(String key,BaseActivity activity) {
        CommonPreference.updateGroupSearchHistory(key);
        this.activity = activity;
        this.key = key;
        onRefresh();
    }



    /**
     * Always asks for page 1, whatever page was loaded before; a successful reply replaces the
     * list rather than adding to it.
     */
    private void onRefresh(){
        p = 1;
        final String s = "与“"+key+"”相关的买手群 搜索结果";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("keyword", key));
        nameValuePairs.add(new BasicNameValuePair("p", "" + p));
        nameValuePairs.add(new BasicNameValuePair("size", "" + size));
        APIWrapper.post(null,
                nameValuePairs,
                ServerConfig.URL_BUYER_SEARCH,
                new RequestListener<String>() {
                    @Override
                    public void onException(RequestException e) {
                        // Stopping the pull indicator in both callbacks ends the spinner whether
                        // the request fails or succeeds.
                        pullToRefreshGridView.onRefreshComplete();
                        ValnorixToast.showErrorMessage(e, "获取搜索数据失败");
                    }

                    @Override
                    public void onComplete(String response) {
                        pullToRefreshGridView.onRefreshComplete();
                        BuyerGroupSearchResultModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, BuyerGroupSearchResultModel.class);
                        // Only a parsed response with code 0 and non-null data replaces the list.
                        // Any other reply leaves the earlier results on screen.
                        if(model != null && model.code == 0 && model.data != null){
                            models.clear();
                            models.addAll(model.data.list);
                            adapter.notifyDataSetChanged();
                        }
                        // Runs after every completed response, even a rejected one, so the empty
                        // text follows whatever the list holds at that point.
                        isShowTips();
                    }
                });
    }

    /**
     * Shows the empty text only when the list holds no items; otherwise it shows the grid.
     */
    private void isShowTips(){
        if(models != null && models.size() == 0)
        {
            showEmptyTips(true, "还没有该品牌的群圈");
        }
        else
        {
            showEmptyTips(false, "");
        }
    }

    /**
     * Swaps the empty text with the pull-to-refresh grid. When hiding the text, tips is ignored
     * and the old text stays set but invisible.
     */
    public void showEmptyTips(boolean show,String tips)
    {
        if(show)
        {
            emptyText.setVisibility(VISIBLE);
            emptyText.setText(tips);
            pullToRefreshGridView.setVisibility(GONE);
        }
        else
        {
            emptyText.setVisibility(GONE);
            pullToRefreshGridView.setVisibility(VISIBLE);
        }
    }

    /**
     * Moves the page forward before sending. For example, after a refresh p is 1, so this asks for
     * page 2. If that fails or is rejected, p goes back to 1, and the next pull asks for page 2
     * again.
     */
    private void onLoadMore(){
        p++;
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("keyword", key));
        nameValuePairs.add(new BasicNameValuePair("p", "" + p));
        nameValuePairs.add(new BasicNameValuePair("size", "" + size));
        APIWrapper.post(null,
                nameValuePairs,
                ServerConfig.URL_BUYER_SEARCH,
                new RequestListener<String>() {
                    @Override
                    public void onException(RequestException e) {
                        p--;
                        pullToRefreshGridView.onRefreshComplete();
                        ValnorixToast.showErrorMessage(e, "获取搜索数据失败");
                    }

                    @Override
                    public void onComplete(String response) {
                        pullToRefreshGridView.onRefreshComplete();
                        BuyerGroupSearchResultModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, BuyerGroupSearchResultModel.class);
                        if(model != null && model.code == 0 && model.data != null){
                            // Appends the new page to what is already shown; unlike a refresh, the
                            // empty text is not rechecked here.
                            models.addAll(model.data.list);
                            adapter.notifyDataSetChanged();
                        } else {
                            p--;
                        }
                    }
                });
    }

    /**
     * Backed directly by the outer models list, so each notifyDataSetChanged call redraws from its
     * current contents.
     */
    private class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int i) {
            return models.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewSearchResultItemView itemView = null;
            // Reuses the recycled view when one is given. The cast holds because this adapter only
            // ever creates ViewSearchResultItemView cells.
            if(view == null){
                itemView = new ViewSearchResultItemView(context);
            }else{
                itemView = (ViewSearchResultItemView) view;
            }
            itemView.setData(models.get(i),activity);
            return itemView;
        }
    }
}
