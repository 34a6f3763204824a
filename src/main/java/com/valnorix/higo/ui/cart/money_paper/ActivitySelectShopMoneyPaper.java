/*
 * Lets the user pick at most one voucher for one shop in an order and returns that choice to the
 * screen that opened it. The caller passes the shop through a static field in open, and onCreate
 * reads it once and clears it. The screen then fetches that shop's available vouchers page by page
 * into the shared items list, which the inner adapter draws. Tapping a row toggles selectModel,
 * which the adapter uses to highlight the matching row by id. The confirm menu item packs the
 * choice into the result intent. Refresh resets to page one and replaces the list, while load more
 * advances the page counter and appends.
 */
package com.valnorix.higo.ui.cart.money_paper;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.ui.cart.new_pay.OrderCreateShopModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.wallet.ModelMoneyPaper;
import com.valnorix.higo.ui.mine.wallet.ModelMoneyPaperList;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivitySelectShopMoneyPaper extends BaseActivity implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener {

    /**
     * Hand-off slot between open and onCreate. It holds the shop only until the next onCreate
     * reads it, so only one pending launch is carried at a time.
     */
    private static OrderCreateShopModel desk_shopModel;

    /**
     * Must be called on the Activity that should get the result, which arrives in its
     * onActivityResult with request code KEY_SELECT_MONEY_PAPER (104).
     */
    public static void open(final OrderCreateShopModel shopModel, Activity activity) {
        ActivitySelectShopMoneyPaper.desk_shopModel = shopModel;
        final Intent i = new Intent(activity, ActivitySelectShopMoneyPaper.class);
        activity.startActivityForResult(i, KEY_SELECT_MONEY_PAPER);
    }

    /**
     * Request code passed to startActivityForResult, so callers can recognise this screen's
     * result.
     */
    public final static int KEY_SELECT_MONEY_PAPER = 104;
    private Toolbar toolbar;
    private RefreshListView refreshListView;
    private MoneyPaperListAdapter adapter;
    private List<ModelMoneyPaper> items = new ArrayList<ModelMoneyPaper>();
    private OrderCreateShopModel shopModel;
    /**
     * Page size sent as "size" and given to ShowFooterUtil with the total to decide whether
     * another page can be loaded.
     */
    private int size = 10;
    /**
     * Current page sent as "p", starting at 1. onRefresh resets it and onLoadMore advances it
     * before each request.
     */
    private int p = 1;
    /**
     * Whether load more is allowed. It is recomputed after each response and starts off, so the
     * footer stays hidden until a successful page.
     */
    private boolean showFooter = false;

    /**
     * Chosen voucher, or null for none. It is compared by id rather than by reference, so the
     * choice stays highlighted after a refresh replaces the item objects.
     */
    private ModelMoneyPaper selectModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copy and clear the static slot at once, so a later launch that skips open does not pick
        // up a stale shop.
        this.shopModel = ActivitySelectShopMoneyPaper.desk_shopModel;
        desk_shopModel = null;
        if (shopModel == null) {
            // finish() only schedules closing; the rest of onCreate still runs and builds the
            // layout.
            finish();
        } else {
            // Preselect the shop's first entry in shop_coupon_info, so that voucher shows
            // highlighted when the list arrives.
            if (shopModel.shop_coupon_info.size() > 0) {
                selectModel = shopModel.shop_coupon_info.get(0);
            }
        }
        setContentView(R.layout.activity_select_paper);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("选择抵用券");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Confirm clicks come through this toolbar listener, on the menu inflated in
        // onCreateOptionsMenu.
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            int id = menuItem.getItemId();
            switch (id) {
                case R.id.action_ok:
                    Intent intent = new Intent();
                    // No selection, or one with an empty id, is reported as coupon_id "-1" with no
                    // batch_id or value extras.
                    if (selectModel == null || TextUtils.isEmpty(selectModel.id)) {
                        intent.putExtra("shop_id", shopModel.shop_id);
                        intent.putExtra("coupon_id", "-1");
                    } else {
                        intent.putExtra("shop_id", shopModel.shop_id);
                        intent.putExtra("batch_id",selectModel.batch_id);
                        intent.putExtra("coupon_id", selectModel.id);
                        intent.putExtra("value", selectModel.face_value);
                    }
                    // RESULT_OK is set in both branches, so the caller must read coupon_id to tell
                    // "none" from a picked voucher.
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
            // Every menu click is reported as handled, including ids other than action_ok, which
            // do nothing.
            return true;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_money_paper_menu, menu);
        return true;
    }

    @Override
    protected void getViews() {
        // initViews uses this reference, so it must be set before initViews runs.
        refreshListView = (RefreshListView) findViewById(R.id.refreshListView);
    }

    @Override
    protected void initViews() {
        refreshListView.setCanRefresh(true);
        // Starts disabled because showFooter is false; only a response can turn load more on.
        refreshListView.setCanLoadMore(this.showFooter);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnLoadListener(this);
        adapter = new MoneyPaperListAdapter();
        refreshListView.setAdapter(adapter);
        // Loads the first page immediately instead of waiting for a pull.
        onRefresh();
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onRefresh() {
        // Reset before building the request, so a refresh always asks for page one, even after
        // several loads.
        p = 1;
        // 读取数据
        if (shopModel != null) {
            Account account = HiGo.getInstance().getAccount();
            List<NameValuePair> l = new ArrayList<NameValuePair>();
            l.add(new BasicNameValuePair("access_token", account.token));
            l.add(new BasicNameValuePair("shop_id", shopModel.shop_id));
            l.add(new BasicNameValuePair("total_amount", shopModel.fee_info.goods_amount + ""));
            l.add(new BasicNameValuePair("p", p + ""));
            l.add(new BasicNameValuePair("size", size + ""));
			 
            APIWrapper.get(this, l, ServerConfig.URL_SHOPCOUPON_GET_AVAILABLE_COUPON_LIST, new RequestListener<String>() {

                @Override
                public void onException(RequestException e) {
                    ValnorixToast.makeShortText("获取代金券失败");
                    dismissDialog();
                    // Completing the refresh on failure too stops the pull indicator, while the
                    // list and page keep their previous state.
                    refreshListView.onRefreshComplete();
                }

                @Override
                public void onComplete(String response) {
                    refreshListView.onRefreshComplete();
                    dismissDialog();
                    // Parse errors yield null instead of throwing, and the first branch below
                    // handles that.
                    ModelMoneyPaperList model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, ModelMoneyPaperList.class);
                    if (model == null) {
                        ValnorixToast.makeShortText("获取代金券失败");
                        // Any failed response turns load more off until a later successful one.
                        showFooter = false;
                    } else if (model.code == 0) {
                        // The old rows are always cleared, so an empty first page empties the list.
                        items.clear();
                        if (model.data.list.size() != 0) {
                            items.addAll(model.data.list);
                        }
                        adapter.notifyDataSetChanged();
                        // Whether more pages remain is derived from the server's total, the page
                        // size and the current page number.
                        showFooter = ShowFooterUtil.showFooter(model.data.total, size, p, refreshListView);
                    } else {
                        if (!TextUtils.isEmpty(model.message)) {
                            ValnorixToast.makeShortText(model.message);
                        }
                        showFooter = false;
                    }
                    // Applied on every outcome, so the list's load-more state always matches
                    // showFooter.
                    refreshListView.setCanLoadMore(showFooter);
                }
            });
        }

    }

    @Override
    public void onLoadMore() {
        // 读取数据
        if (shopModel != null) {
            // The page advances before the request. For example, from page 1 the request asks for
            // p=2 with size 10.
            p++;
            Account account = HiGo.getInstance().getAccount();
            List<NameValuePair> l = new ArrayList<NameValuePair>();
            l.add(new BasicNameValuePair("access_token", account.token));
            l.add(new BasicNameValuePair("shop_id", shopModel.shop_id));
            l.add(new BasicNameValuePair("total_amount", shopModel.fee_info.goods_amount));
            l.add(new BasicNameValuePair("p", p + ""));
            l.add(new BasicNameValuePair("size", size + ""));

            APIWrapper.get(this, l, ServerConfig.URL_SHOPCOUPON_GET_AVAILABLE_COUPON_LIST, new RequestListener<String>() {

                @Override
                public void onException(RequestException e) {
                    ValnorixToast.makeShortText("获取代金券失败");
                    dismissDialog();
                    // Roll the page back on a network failure, so the next load more asks for the
                    // same page again: 2 drops back to 1, then the retry sends 2.
                    p--;
                    refreshListView.onLoadMoreComplete();
                }

                @Override
                public void onComplete(String response) {
                    refreshListView.onLoadMoreComplete();
                    dismissDialog();
                    ModelMoneyPaperList model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, ModelMoneyPaperList.class);
                    if (model == null) {
                        ValnorixToast.makeShortText("获取代金券失败");
                        showFooter = false;
                    } else if (model.code == 0) {
                        // Appends after the rows already shown without clearing, so pages build up
                        // in the order they load.
                        if (model.data.list.size() != 0) {
                            items.addAll(model.data.list);
                            adapter.notifyDataSetChanged();
                        }
                        showFooter = ShowFooterUtil.showFooter(model.data.total, size, p, refreshListView);
                    } else {
                        if (!TextUtils.isEmpty(model.message)) {
                            ValnorixToast.makeShortText(model.message);
                        }
                        showFooter = false;
                    }
                    refreshListView.setCanLoadMore(showFooter);
                }
            });
        }
    }

    /**
     * 列表显示
     */
    public class MoneyPaperListAdapter extends BaseAdapter implements ViewSelectMoneyPaper.OnClickMoneyPapersItemListener {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int p) {
            return items.get(p);
        }

        @Override
        public long getItemId(int p) {
            // The position doubles as the id, so ids are not stable across a refresh.
            return p;
        }

        @Override
        public View getView(int p, View view, ViewGroup parent) {
            // The row view class is picked by coupon_type, with 10, 20 and 30 each having their
            // own view. A recycled view is reused only when it already has the matching class;
            // otherwise a new one is built.
            ViewSelectMoneyPaper baseItemView = null;

            ModelMoneyPaper m = items.get(p);
            if (m.coupon_type == 10) {//HiGo代金券
                if (view != null && (view instanceof ViewSelectMoneyPaperForHIGO)) {
                    baseItemView = (ViewSelectMoneyPaperForHIGO) view;
                } else {
                    baseItemView = new ViewSelectMoneyPaperForHIGO(ActivitySelectShopMoneyPaper.this);
                }
            } else if (m.coupon_type == 20) {//团代金券
                if (view != null && (view instanceof ViewSelectMoneyPaperForGroup)) {
                    baseItemView = (ViewSelectMoneyPaperForGroup) view;
                } else {
                    baseItemView = new ViewSelectMoneyPaperForGroup(ActivitySelectShopMoneyPaper.this);
                }
            } else if (m.coupon_type == 30) {//新人代金券
                if (view != null && (view instanceof ViewSelectMoneyPaperForNewPeople)) {
                    baseItemView = (ViewSelectMoneyPaperForNewPeople) view;
                } else {
                    baseItemView = new ViewSelectMoneyPaperForNewPeople(ActivitySelectShopMoneyPaper.this);
                }
            } else {
                // Any other coupon_type shows a toast each time such a row is drawn and falls back
                // to the type-10 view, so the row still appears.
                ValnorixToast.makeShortText("代金券类型有误");
                baseItemView = new ViewSelectMoneyPaperForHIGO(ActivitySelectShopMoneyPaper.this);
            }
            baseItemView.setData(m);

            // Highlight only the row whose id equals the selected id. With no selection or an
            // empty id, every row is drawn unselected.
            if (selectModel != null && !TextUtils.isEmpty(selectModel.id)) {
                if (selectModel.id.equals(items.get(p).id)) {
                    baseItemView.setSelect(true);
                } else {
                    baseItemView.setSelect(false);
                }
            } else {
                baseItemView.setSelect(false);
            }

            // Drop whatever listener the recycled view was bound with, then register this adapter,
            // so taps on the row reach onClickItem.
            baseItemView.unRegisiter();
            baseItemView.regisiter(this);
            return baseItemView;
        }

        @Override
        public void onClickItem(ModelMoneyPaper model) {
            // Toggle: tapping the selected voucher again clears the choice, and tapping another
            // replaces it, so at most one voucher is chosen.
            if (selectModel != null && !TextUtils.isEmpty(selectModel.id)) {
                if (selectModel.id.equals(model.id)) {
                    selectModel = null;
                } else {
                    selectModel = model;
                }
            } else {
                selectModel = model;
            }
            // Redraw all rows so getView removes the old highlight and sets the new one.
            notifyDataSetChanged();
        }

    }

    @Override
    protected void onDestroy() {
        // Adds nothing beyond the base class, since the static slot was already cleared in
        // onCreate.
        super.onDestroy();
    }

}
