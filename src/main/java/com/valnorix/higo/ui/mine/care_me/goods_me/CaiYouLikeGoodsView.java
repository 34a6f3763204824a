/*
 * List view of guess-you-like goods, shown two per row in a RefreshListView, with an empty-state
 * text when nothing is loaded. The first page is requested by POST as soon as the view is built.
 * Later pages are requested by GET when the list asks to load more. Both paths write into
 * itemInfoModels, which the row adapter reads, and recompute showFooter from the total, the page
 * size and the page number. Pull-to-refresh is switched off, so onRefresh runs only from initData.
 */
package com.valnorix.higo.ui.mine.care_me.goods_me;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.valnorix.higo.background.model.goods.GoodsListModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.buyerCircle.detail_new.CommonGoodsLinearLayout;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CaiYouLikeGoodsView extends FrameLayout implements RefreshListView.OnLoadMoreListener, RefreshListView.OnRefreshListener {
    private RefreshListView listView;
    private Account account;
    private CommonGoodsAdapter commonGoodsAdapter;
    private TextView emptyText;

    /**
     * One-based page counter. onLoadMore increments it before its request and steps it back when
     * the request fails or returns a non-zero code.
     */
    private int page = 1;
    /**
     * Items per request, sent as "size" and passed to ShowFooterUtil with the server total.
     */
    private static final int size = 10;
    private Activity activity;
    private String currentURL = ServerConfig.URL_FAVORITE_GUESS_YOUR_FAVORITE;

    private List<GoodsItemInfoModel> itemInfoModels = new ArrayList<>();
    /**
     * Starts false, so load-more is off when initData runs. After a successful response it is
     * reassigned from ShowFooterUtil.showFooter, which also receives the list view.
     */
    private boolean showFooter = false;

    public CaiYouLikeGoodsView(Context context) {
        super(context);
        init(context);
    }

    public CaiYouLikeGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CaiYouLikeGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The context must be an Activity, because it is cast below and later passed to every request.
     * The layout is inflated into this view before the findViewById lookups, which would otherwise
     * return null.
     */
    private void init(Context context) {
        account = HiGo.getInstance().getAccount();
        LayoutInflater.from(context).inflate(R.layout.my_ever_buy_shop_view, this, true);
        activity = (Activity) context;
        listView = (RefreshListView) findViewById(R.id.listView);
        emptyText = (TextView) findViewById(R.id.emptyText);
        initData();
    }

    public void initData() {
        commonGoodsAdapter = new CommonGoodsAdapter();
        View headerSpaceView = new View(getContext());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 10));
        headerSpaceView.setLayoutParams(params);
        // The 10 dp spacer header is added before setAdapter, the order older ListView versions
        // require for headers.
        listView.addHeaderView(headerSpaceView);
        listView.setAdapter(commonGoodsAdapter);
        listView.setCanRefresh(false);
        listView.setCanLoadMore(showFooter);
        listView.setOnLoadListener(this);
        // Starts the first request straight away, so the view loads data as soon as it is
        // constructed.
        onRefresh();
    }

    private void isShowTips() {
        // Shows the tip only for an empty list. It runs after every completed refresh, including a
        // null or unparsable model, but not after a request exception.
        if (itemInfoModels != null && itemInfoModels.size() == 0) {
            showEmptyTips(true, "这个人很懒，还没有逛过商品~");
        } else {
            showEmptyTips(false, "");
        }
    }

    public void showEmptyTips(boolean show, String tips) {
        if (show) {
            emptyText.setVisibility(VISIBLE);
            emptyText.setText(tips);
        } else {
            emptyText.setVisibility(GONE);
        }
    }

    @Override
    public void onRefresh() {
        if (listView != null) {
            // A refresh always restarts at page 1, so a later load-more asks for page 2.
            page = 1;
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("p", page + ""));
            nameValuePairs.add(new BasicNameValuePair("size", "" + size));
            nameValuePairs.add(new BasicNameValuePair("type", "1"));
            // The first page is posted, while onLoadMore uses GET with the same three parameters.
            APIWrapper.post(activity, nameValuePairs, currentURL, new RequestListener<String>() {
                @Override
                public void onException(RequestException e) {
                    // On failure the items and empty tip are left as they were, and only the
                    // refresh state is closed.
                    listView.onRefreshComplete();
                    ValnorixToast.showErrorMessage(e, "获取数据失败");
                }

                @Override
                public void onComplete(String response) {
                    GoodsListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GoodsListModel.class);
                    if (model != null) {
                        if (model.code == 0) {
                            // The old items are cleared only on code 0, so a non-zero code keeps
                            // the current list and just shows the server message.
                            itemInfoModels.clear();
                            if (model.data != null && model.data.list != null && model.data.list.size() != 0) {
                                itemInfoModels.addAll(model.data.list);
                            }
                            commonGoodsAdapter.notifyDataSetChanged();
                            // Without a data block the footer flag keeps its previous value.
                            if (model.data != null) {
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
    }

    @Override
    public void onLoadMore() {
        // Example: after the first load page is 1, so this asks for page 2 and the analytics event
        // records 2.
        page++;
        BIUtils.create().actionDrop().setPage("A_GuessLike").setSpm(BIBuilder.createSpm("A_GuessLike", "drop",-20, page)).setCtx(CTXBuilder.create().kv("name", "like").build()).execute();
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("p", page + ""));
        nameValuePairs.add(new BasicNameValuePair("size", "" + size));
        nameValuePairs.add(new BasicNameValuePair("type", "1"));
        APIWrapper.get(activity, nameValuePairs, currentURL, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "获取数据失败");
                // Steps the counter back so the next attempt asks for the same page again.
                page--;
                listView.onLoadMoreComplete();
            }

            @Override
            public void onComplete(String response) {
                // An empty response adds nothing, and page keeps its incremented value.
                if (!TextUtils.isEmpty(response)) {
                    GoodsListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GoodsListModel.class);
                    if (model != null) {
                        if (model.code == 0) {
                            // Unlike onRefresh, items are appended, so earlier pages stay in the
                            // list.
                            if (model.data != null && model.data.list != null) {
                                itemInfoModels.addAll(model.data.list);
                                commonGoodsAdapter.notifyDataSetChanged();
                                showFooter = ShowFooterUtil.showFooter(model.data.total, size, page, listView);
                            }
                        } else {
                            ValnorixToast.makeShortText(model.message);
                            page--;
                        }
                    }
                }
                // Runs on every completed response, whatever branch was taken above, so the
                // load-more state is always released.
                listView.onLoadMoreComplete();
            }
        });
    }

    public class CommonGoodsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return getLineCount();
        }

        // two goods per row
        public int getLineCount() {
            // Rows hold two goods each, rounding up. Example: 5 items give 5 / 2 = 2 rows plus 1
            // for the odd item, so 3 rows, 4 items give 2 rows, and 0 items give 0.
            return itemInfoModels.size() == 0 ? 0 : (itemInfoModels.size() / 2 + (itemInfoModels.size() % 2 == 0 ? 0 : 1));
        }

        @Override
        public Object getItem(int position) {
            // Rows are built straight from itemInfoModels in getView, so no item object is exposed
            // here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row index maps to the pair of item indices. Example: row 2 shows items 4 and 5.
            final int og1 = position * 2;
            final int og2 = og1 + 1;
            final GoodsItemInfoModel oneModel = itemInfoModels.get(og1);
            GoodsItemInfoModel twoModel = null;
            // When the item count is odd, the last row gets only oneModel and twoModel stays null.
            if (og2 < itemInfoModels.size()) {
                twoModel = itemInfoModels.get(og2);
            }
            CommonGoodsLinearLayout commonGoodsLinearLayout;
            if (convertView == null) {
                commonGoodsLinearLayout = new CommonGoodsLinearLayout(getContext());
            } else {
                // Recycled rows are assumed to be CommonGoodsLinearLayout, the only row type this
                // adapter creates.
                commonGoodsLinearLayout = (CommonGoodsLinearLayout) convertView;
            }
            commonGoodsLinearLayout.setData(oneModel, twoModel);
            // Passes the row's first item index and the current value of page, which is the latest
            // page loaded rather than the page the row came from.
            commonGoodsLinearLayout.setBIdata(1, og1, page);
            return commonGoodsLinearLayout;
        }
    }
}
