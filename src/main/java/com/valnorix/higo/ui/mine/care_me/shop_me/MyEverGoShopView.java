/*
 * Shows a paged list of shops from the endpoint in currentURL, using the same layout, row type and
 * empty-state text as MyEverBuyShopView. Construction wires the inner adapter and load-more
 * callback, then loads page 1 through onRefresh. onRefresh clears and refills the shared items
 * list, onLoadMore appends the next page, and each success calls notifyDataSetChanged because the
 * adapter reads items in place. The page counter rises before a load-more request and drops back
 * when the request throws or the server returns a non-zero code.
 */
package com.valnorix.higo.ui.mine.care_me.shop_me;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyEverGoShopView extends FrameLayout implements RefreshListView.OnLoadMoreListener, RefreshListView.OnRefreshListener {
    private RefreshListView listView;
    private Activity activity;
    private TextView emptyText;
    private MyEverBuyShopAdapter everBuyShopAdapter;
    /**
     * One-based index of the last page asked for; reset to 1 on refresh and raised by load more.
     */
    private int page = 1;
    /**
     * Page size sent as size and passed to ShowFooterUtil together with the total and current
     * page.
     */
    private static final int size = 10;
    /**
     * The only request setting that differs from MyEverBuyShopView; both refresh and load more use
     * it.
     */
    private String currentURL = ServerConfig.URL_SHOP_GET_SHOP_ATTENTION_STROLL;
    /**
     * Backing list for the adapter; since it is never reassigned, isShowTips effectively tests
     * only for zero rows.
     */
    private List<ShopModel> items = new ArrayList<>();
    private Account account;
    /**
     * Stores the last ShowFooterUtil result; still false when initData passes it to
     * setCanLoadMore.
     */
    private boolean showFooter = false;
    public MyEverGoShopView(Context context) {
        super(context);
        init(context);
    }

    public MyEverGoShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyEverGoShopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Needs an Activity context, since it is cast here for APIWrapper; the account and its token
     * are captured once for all later requests.
     */
    private void init(Context context) {
        account = HiGo.getInstance().getAccount();
        LayoutInflater.from(context).inflate(R.layout.my_ever_buy_shop_view, this, true);
        activity = (Activity) context;
        listView = (RefreshListView) findViewById(R.id.listView);
        emptyText = (TextView) findViewById(R.id.emptyText);
        initData();
    }

    /**
     * setCanLoadMore gets false on the first call because no response has set showFooter yet; a
     * repeat call makes a new adapter and reloads page 1.
     */
    public void initData() {
        everBuyShopAdapter = new MyEverBuyShopAdapter();
        listView.setAdapter(everBuyShopAdapter);
        listView.setCanRefresh(false);
        listView.setCanLoadMore(showFooter);
        listView.setOnLoadListener(this);
        onRefresh();
    }


    /**
     * Runs after every refresh response, so a non-zero code that kept the old rows still updates
     * the message correctly.
     */
    private void isShowTips() {
        if (items != null && items.size() == 0) {
            showEmptyTips(true, "这个人很懒，还没有买过东西~");
        } else {
            showEmptyTips(false, "");
        }
    }

    public void showEmptyTips(boolean show, String tips) {
        if (show) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(tips);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Without a list view no request is made and page is not reset.
        if (listView == null) {
            return;
        } else {
            page = 1;
        }

        // Same parameters as onLoadMore; here p is always 1.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("access_token", account.token));
        nameValuePairs.add(new BasicNameValuePair("p", page + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));
        APIWrapper.get(activity, nameValuePairs, currentURL, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                // Earlier rows stay visible on a transport error; only the indicator stops and a
                // toast is shown.
                listView.onRefreshComplete();
                ValnorixToast.showErrorMessage(e, "获取数据失败");
            }

            @Override
            public void onComplete(String content) {
                // A null result skips every update below but still reaches isShowTips and
                // onRefreshComplete.
                ShopListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), content, ShopListModel.class);
                if (model != null) {
                    if (model.code == 0) {
                        // Only a success code clears the list, so an empty server list leaves no
                        // rows and shows the message.
                        items.clear();
                        // 列表
                        if (model.data != null && model.data.list != null && model.data.list.size() != 0) {
                            items.addAll(model.data.list);
                        }
                        everBuyShopAdapter.notifyDataSetChanged();
                        if (model.data != null) {
                            // When data is missing this is skipped and the earlier footer value
                            // remains.
                            showFooter = ShowFooterUtil.showFooter(model.data.total, size, page, listView);
                        }
                    } else {
                        ValnorixToast.makeShortText(model.message);
                    }
                }
                isShowTips();
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Incremented first so p carries the next page: with page at 3 the request sends p=4.
        page++;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("access_token", account.token));
        nameValuePairs.add(new BasicNameValuePair("p", page + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));
        APIWrapper.get(activity, nameValuePairs, currentURL, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "获取数据失败");
                // Undone so the next attempt repeats the same page: a failed p=4 returns page to
                // 3, and retrying sends p=4 again.
                page--;
                listView.onLoadMoreComplete();
            }

            @Override
            public void onComplete(String content) {
                // An empty body skips parsing and leaves page at the value just sent.
                if (!TextUtils.isEmpty(content)) {
                    ShopListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), content, ShopListModel.class);
                    if (model != null) {
                        if (model.code == 0) {
                            if (model.data != null && model.data.list != null) {
                                // New rows go after existing ones; an empty list is still a
                                // success and refreshes showFooter.
                                items.addAll(model.data.list);
                                everBuyShopAdapter.notifyDataSetChanged();
                                showFooter = ShowFooterUtil.showFooter(model.data.total, size, page, listView);
                            }
                        } else {
                            ValnorixToast.makeShortText(model.message);
                            // A non-zero code undoes the increment exactly like a transport error.
                            page--;
                        }
                    }
                }
                // Reached on every response path, so the loading state always ends.
                listView.onLoadMoreComplete();
            }
        });
    }

    /**
     * Non-static inner class reading the outer items list directly; it shares its name with the
     * adapter in MyEverBuyShopView.
     */
    public class MyEverBuyShopAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns no model; rows are fetched from items by getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EverBuyItemView itemView = null;
            if (convertView != null) {
                // The cast holds because getView only ever hands out EverBuyItemView rows.
                itemView = (EverBuyItemView) convertView;
            } else {
                itemView = new EverBuyItemView(getContext());
            }
            // Binds with false, where MyEverBuyShopView passes true for the same row type.
            itemView.setData(items.get(position), false);
            return itemView;
        }
    }
}
