/*
 * Shows the signed-in account's bought goods as a paged list of two-item rows, fetched ten at a
 * time from currentURL with the account token. Construction inflates the layout, then initData
 * opens the host activity's dialog and calls onRefresh, which reloads page 1 and replaces both the
 * bought list and the recommended list; onLoadMore later advances page and appends. After each
 * successful load the response total sets showFooter, and tryToAddFooter attaches a recommendation
 * footer only when no more pages can load. The adapter reads itemInfoModels directly, so every
 * change to that list is followed by notifyDataSetChanged.
 */
package com.valnorix.higo.ui.mine.care_me.like_me;

import com.valnorix.higo.utils.GsonUtil;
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
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.buyerCircle.detail_new.CommonGoodsLinearLayout;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Description: 你买过的宝贝
 */
public class YouEverBuyGoodsView extends FrameLayout implements RefreshListView.OnLoadMoreListener, RefreshListView.OnRefreshListener {
    /**
     * 1-based page number sent as p; onRefresh resets it to 1, and onLoadMore advances it before
     * its request and steps it back when that request fails or returns a nonzero code.
     */
    private int page = 1;
    /**
     * Page size sent with every request and also passed, with total and page, to ShowFooterUtil.
     */
    private static final int size = 10;
    private Account account;
    private RefreshListView listView;
    private CommonGoodsAdapter commonGoodsAdapter;
    private BaseActivity activity;
    private TextView emptyText;
    /**
     * The footer currently in the list, kept so tryToAddFooter can remove it before attaching a
     * replacement.
     */
    private EverBuyGoodsViewFooter footer;

    private String currentURL = ServerConfig.URL_BOUGHT_GET_YOUR_BOUGHT;

    /**
     * Bought goods in display order; onRefresh clears and refills it, onLoadMore appends to it,
     * and CommonGoodsAdapter pairs its entries into rows.
     */
    private List<GoodsItemInfoModel> itemInfoModels = new ArrayList<>();

    private boolean showFooter = false;//是否还有更多数据可加载
    private List<GoodsItemInfoModel> recommendGoods = new ArrayList<>(); //推荐商品，显示接口返回的top_list

    public YouEverBuyGoodsView(Context context) {
        super(context);
        init(context);
    }

    public YouEverBuyGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YouEverBuyGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        account = HiGo.getInstance().getAccount();
        LayoutInflater.from(context).inflate(R.layout.my_ever_buy_shop_view, this, true);
        // The view must be created with a BaseActivity context; any other Context throws
        // ClassCastException here. The activity supplies showDialog and dismissDialog and is
        // passed as the request context.
        activity = (BaseActivity) context;
        listView = (RefreshListView) findViewById(R.id.listView);
        emptyText = (TextView) findViewById(R.id.emptyText);
        initData();
    }

    public void initData() {
        commonGoodsAdapter = new CommonGoodsAdapter();
        listView.setAdapter(commonGoodsAdapter);
        // Pull-to-refresh is disabled, so the only full reload is the onRefresh call below.
        // Load-more starts disabled because showFooter is still false at this point.
        listView.setCanRefresh(false);
        listView.setCanLoadMore(showFooter);  //默认是不显示
        listView.setOnLoadListener(this);
        // The dialog opened here is closed by either callback of the onRefresh request.
        activity.showDialog();
        onRefresh();
    }

    private void isShowTips() {
        // With an empty list the empty-text view is made visible but given an empty string;
        // otherwise it is hidden. This runs after every onRefresh response, including a null
        // result.
        if (itemInfoModels != null && itemInfoModels.size() == 0) {
            showEmptyTips(true, "");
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
        if (listView != null) {
            // A refresh always restarts from page 1, so the next onLoadMore requests page 2.
            page = 1;
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("access_token", account.token));
            nameValuePairs.add(new BasicNameValuePair("p", page + ""));
            nameValuePairs.add(new BasicNameValuePair("size", size + ""));
            APIWrapper.get(activity, nameValuePairs, currentURL, new RequestListener<EverBuyGoodsListModel>() {
                @Override
                public void onException(RequestException e) {
                    activity.dismissDialog();
                    listView.onRefreshComplete();
                    ValnorixToast.showErrorMessage(e, "获取数据失败");
                }

                @Override
                public void onComplete(EverBuyGoodsListModel result) {
                    // A null result skips all list changes but still falls through to isShowTips,
                    // closes the refresh state and dismisses the dialog.
                    if (result != null) {
                        if (result.code == 0) {
                            // Both lists are cleared only on code 0, so a nonzero code leaves the
                            // previous items on screen and only shows the server message.
                            itemInfoModels.clear();
                            recommendGoods.clear();

                            if (result.data != null && result.data.list != null && result.data.list.size() != 0) {
                                itemInfoModels.addAll(result.data.list);
                            }
                            if (result.data != null && result.data.top_list != null && result.data.top_list.size() != 0) {
                                recommendGoods.addAll(result.data.top_list);
                            }

                            commonGoodsAdapter.notifyDataSetChanged();
                            if (result.data != null) {
                                // showFooter is recomputed only when data is present; otherwise
                                // the previous value stands and tryToAddFooter uses it.
                                showFooter = ShowFooterUtil.showFooter(result.data.total, size, page, listView);
                            }
                            tryToAddFooter();
                        } else {
                            ValnorixToast.makeShortText(result.message);
                        }
                    }
                    isShowTips();
                    listView.onRefreshComplete();
                    activity.dismissDialog();
                }
            });
        }
    }

    private void tryToAddFooter() {
        // As the showFooter field notes, it is true while more data can still be loaded. In that
        // case, or when there is nothing to recommend, no footer is attached.
        if (recommendGoods.size() == 0 || showFooter) {
            //没有推荐商品或者还有更多数据可加载时不显示推荐的Footer
            return;
        }
        // Removing the previous footer first keeps a single footer in the list, because
        // tryToAddFooter runs after every successful load.
        if (footer != null) {
            listView.removeFooterView(footer); //先移除反正数据有变
        }
        footer = new EverBuyGoodsViewFooter(getContext());
        // The title depends on whether any bought goods exist, so an empty purchase list gets a
        // different prompt above the same recommendations.
        if (itemInfoModels.size() != 0) {
            footer.setData("看看TA们买了又买的", recommendGoods);
        } else {
            footer.setData("什么都没买? 看看TA们买了又买的", recommendGoods);
        }
        listView.addFooterView(footer);
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request so it asks for the next page; the failure paths
        // below undo this so that page is retried.
        page++;
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("access_token", account.token));
        nameValuePairs.add(new BasicNameValuePair("p", page + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));
        // Unlike onRefresh, this request receives the raw body as a String and parses it here with
        // the shared Gson instance. An empty body or a null model skips every list change.
        APIWrapper.get(activity, nameValuePairs, currentURL, new RequestListener<String>() {

            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "获取数据失败");
                page--;
                listView.onLoadMoreComplete();
            }

            @Override
            public void onComplete(String jsonString) {
                if (!TextUtils.isEmpty(jsonString)) {
                    EverBuyGoodsListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), jsonString, EverBuyGoodsListModel.class);
                    if (model != null) {
                        if (model.code == 0) {
                            if (model.data != null && model.data.list != null) {
                                // Entries are appended, not replaced. recommendGoods is left as
                                // the last refresh set it, so tryToAddFooter reuses that list.
                                itemInfoModels.addAll(model.data.list);
                                commonGoodsAdapter.notifyDataSetChanged();
                                showFooter = ShowFooterUtil.showFooter(model.data.total, size, page, listView);
                                tryToAddFooter();
                            }
                        } else {
                            ValnorixToast.makeShortText(model.message);
                            page--;
                        }
                    }
                }
                // The load-more state is closed on every path that reaches onComplete, including
                // an empty body or a null model.
                listView.onLoadMoreComplete();
            }
        });
    }

    public class CommonGoodsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Each list row holds two goods, so the count is the number of rows rather than the
            // number of items.
            return getLineCount();
        }

        public int getLineCount() {
            int number = 0;
            if (itemInfoModels.size() != 0) {
                int line = itemInfoModels.size() / 2;
                int left = itemInfoModels.size() % 2;
                number = left != 0 ? line + 1 : line; // 有多余的就是奇数
            }
            return number;
        }

        @Override
        public Object getItem(int position) {
            // No single item is returned per position, because one row maps to two models.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row p reads items 2p and 2p+1. With 5 items, row 2 reads index 4, and since 5 is not
            // below size 5 it leaves two null for a half-filled row.
            int first = position * 2;
            int second = first + 1;

            GoodsItemInfoModel one = itemInfoModels.get(first);
            GoodsItemInfoModel two = null;
            if (second < itemInfoModels.size()) {
                two = itemInfoModels.get(second);
            }

            CommonGoodsLinearLayout commonGoodsLinearLayout;
            if (convertView == null) {
                commonGoodsLinearLayout = new CommonGoodsLinearLayout(getContext());
            } else {
                // Recycled rows are cast back because this adapter only returns
                // CommonGoodsLinearLayout, and setData below overwrites both slots.
                commonGoodsLinearLayout = (CommonGoodsLinearLayout) convertView;
            }

            commonGoodsLinearLayout.setData(one, two);
            return commonGoodsLinearLayout;
        }
    }
}
