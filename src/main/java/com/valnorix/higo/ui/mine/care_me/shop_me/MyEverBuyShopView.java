/*
 * Shows a paged list of shops from the endpoint in currentURL, ten rows per request, with a text
 * message in place of the list when no rows are held. Construction inflates the layout, wires the
 * inner adapter and the load-more callback, then asks for page 1 at once through onRefresh.
 * onRefresh replaces the shared items list and onLoadMore appends to it; both send the account
 * token with p and size, and both call notifyDataSetChanged because the adapter reads items
 * directly. The page counter moves ahead before each load-more request and moves back when that
 * request throws or the server answers with a non-zero code.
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

public class MyEverBuyShopView extends FrameLayout implements RefreshListView.OnLoadMoreListener, RefreshListView.OnRefreshListener {
    private RefreshListView listView;
    private Activity activity;
    private TextView emptyText;
    private MyEverBuyShopAdapter everBuyShopAdapter;
    /**
     * One-based number of the last page requested; onRefresh resets it to 1 and onLoadMore
     * advances it.
     */
    private int page = 1;
    /**
     * Rows per page, sent as size and also passed to ShowFooterUtil with the total and the page.
     */
    private static final int size = 10;
    private String currentURL = ServerConfig.URL_SHOP_GET_SHOP_ATTENTION_BUY;
    /**
     * Backing list for the adapter; it is never reassigned, so the null check in isShowTips always
     * passes and only emptiness decides.
     */
    private List<ShopModel> items = new ArrayList<>();
    private Account account;
    /**
     * Holds the last ShowFooterUtil result; initData reads it before any response arrives, while
     * it is still false.
     */
    private boolean showFooter = false;
    public MyEverBuyShopView(Context context) {
        super(context);
        init(context);
    }

    public MyEverBuyShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyEverBuyShopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The context must be an Activity, because it is cast here and later handed to APIWrapper; the
     * account is read once, so every request carries the token current at construction.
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
     * setCanLoadMore receives showFooter, which is false on the first call; calling this again
     * builds a new adapter and repeats the first-page request.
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
     * Called at the end of each refresh response, including one with a non-zero code that left
     * items as it was.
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
        // With no list view there is nothing to update, so no request is sent and page is left
        // untouched.
        if (listView == null) {
            return;
        } else {
            page = 1;
        }

        // Same three parameters as onLoadMore; only p differs, and here it is always 1.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("access_token", account.token));
        nameValuePairs.add(new BasicNameValuePair("p", page + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));
        APIWrapper.get(activity, nameValuePairs, currentURL, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                // On a transport error the earlier rows stay on screen; only the refresh indicator
                // stops and a toast appears.
                listView.onRefreshComplete();
                ValnorixToast.showErrorMessage(e, "获取数据失败");
            }

            @Override
            public void onComplete(String content) {
                // If this yields null, every update below is skipped but the empty-message check
                // and onRefreshComplete still run.
                ShopListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), content, ShopListModel.class);
                if (model != null) {
                    if (model.code == 0) {
                        // Cleared only on a success code, so an empty or missing list from the
                        // server leaves no rows and brings up the message.
                        items.clear();
                        // 列表
                        if (model.data != null && model.data.list != null && model.data.list.size() != 0) {
                            items.addAll(model.data.list);
                        }
                        everBuyShopAdapter.notifyDataSetChanged();
                        if (model.data != null) {
                            // Skipped when data is absent, in which case the earlier footer result
                            // stays.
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
        // Advanced before the request so p names the next page: after page 1 this sends p=2 with
        // size 10.
        page++;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("access_token", account.token));
        nameValuePairs.add(new BasicNameValuePair("p", page + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));
        APIWrapper.get(activity, nameValuePairs, currentURL, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "获取数据失败");
                // Rolled back so a retry asks for the same page: a failed p=2 leaves page at 1,
                // and the next attempt sends p=2 again.
                page--;
                listView.onLoadMoreComplete();
            }

            @Override
            public void onComplete(String content) {
                // An empty body skips parsing; page stays at the value just requested.
                if (!TextUtils.isEmpty(content)) {
                    ShopListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), content, ShopListModel.class);
                    if (model != null) {
                        if (model.code == 0) {
                            if (model.data != null && model.data.list != null) {
                                // Appended, not replaced, so rows keep their order across pages;
                                // an empty list still counts as success and updates showFooter.
                                items.addAll(model.data.list);
                                everBuyShopAdapter.notifyDataSetChanged();
                                showFooter = ShowFooterUtil.showFooter(model.data.total, size, page, listView);
                            }
                        } else {
                            ValnorixToast.makeShortText(model.message);
                            // A non-zero code moves the counter back just as a transport error
                            // does.
                            page--;
                        }
                    }
                }
                // Runs for empty and non-empty bodies alike, so the list always leaves its loading
                // state.
                listView.onLoadMoreComplete();
            }
        });
    }

    /**
     * Inner, non-static class, so it reads the enclosing view's items directly; row count and
     * positions follow that list.
     */
    public class MyEverBuyShopAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // No model comes back from here; getView indexes items itself.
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
                // A recycled row is cast to EverBuyItemView, which holds because getView only ever
                // returns that type.
                itemView = (EverBuyItemView) convertView;
            } else {
                itemView = new EverBuyItemView(getContext());
            }
            // The second argument is true here; MyEverGoShopView binds the same row type with
            // false.
            itemView.setData(items.get(position), true);
            return itemView;
        }
    }
}
