/*
 * Shows a paged list of goods from the share-order goods endpoint, optionally for one shop, and
 * lets the user select at most one item. The toolbar's next action then hands that item on to
 * footprint editing. Loading starts in onCreateOptionsMenu, which calls onRefresh. Pull-to-refresh
 * and load-more call onRefresh and onLoadMore, which post p, size and shop_id and merge the parsed
 * GoodsListModel into collectionItemModels, the list the adapter draws. onItemClicked and getView
 * together keep currInfoModel and currView on the single selected goods_id, and
 * PubFootprintsManager.WhereFrom decides whether the refresh and load-more gestures are enabled.
 */
package com.valnorix.higo.ui.group_chat;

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
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.GoodsListModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.ActivityEditFootprints;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.ViewEmpty;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityMyEverBuyGoods extends BaseActivity implements RefreshListView.OnRefreshListener,
        RefreshListView.OnLoadMoreListener, MyEverBuyGoodsItemView.MyEverBuyGoodsViewListener {
    /**
     * Page size, sent as the size parameter and passed to ShowFooterUtil along with the total and
     * the current page.
     */
    private static final int size = 10;
    private RefreshListView refreshListView;
    public static final String kShopId = "shop_id";
    /**
     * Backing list of the adapter; onRefresh replaces its contents and onLoadMore appends to it,
     * both inside their response callbacks.
     */
    private List<GoodsItemInfoModel> collectionItemModels = new ArrayList<GoodsItemInfoModel>();
    private MyEverBuyGoodsAdapter collectionAdapter;
    private Toolbar toolbar;
    /**
     * Captured in onCreateOptionsMenu; updateListView reads item 0 of it, so the first load must
     * not start before this is set.
     */
    private Menu mMenu;
    private ViewEmpty viewEmpty;
    /**
     * Sent as shop_id on every request; it keeps this default only when getIntent() is null, since
     * getStringExtra returns null when the extra is absent.
     */
    private String shopId = "";
    /**
     * The selected goods, or null when nothing is selected; matched by goods_id and read by the
     * next action.
     */
    private GoodsItemInfoModel currInfoModel;
    /**
     * Row view currently drawing the selected goods, kept in step by getView as rows are recycled;
     * null while no visible row shows it.
     */
    private MyEverBuyGoodsItemView currView;
    private MyEverBuyGoodsItemView lastView;
    /**
     * Reset to 1 by each refresh; onLoadMore raises it before requesting and lowers it again on
     * failure.
     */
    private int page = 1; // 加载的页数
    /**
     * Result of the last ShowFooterUtil.showFooter call; initViews reads it before any response,
     * so load-more starts disabled.
     */
    private boolean showFooter = false;
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            // 这里处理菜单条目点击事件
            switch (item.getItemId()) {
                case R.id.action_next:
                    // Without a selection the user is only prompted and stays on this screen.
                    if (currInfoModel == null) {
                        ValnorixToast.makeShortText("请选择晒单单品~");
                    } else {

                        // The choice is stored in PubFootprintsManager before the editor opens,
                        // and the editor also gets the item and the image path held there.
                        PubFootprintsManager.setGoodsItemInfoModel(currInfoModel);
                        ActivityEditFootprints.open(ActivityMyEverBuyGoods.this, PubFootprintsManager.getImagePath(),
                                currInfoModel);
                    }
                    break;
                default:
                    break;
            }
            // Returns true for every item, so each click counts as handled.
            return true;
        }
    };

    /**
     * Opens the list filtered by the given shop id, passed under kShopId.
     */
    public static void open(Activity context, String _shopId) {


        Intent intent = new Intent(context, ActivityMyEverBuyGoods.class);
        intent.putExtra(kShopId, _shopId);
        context.startActivity(intent);
    }

    /**
     * Opens the list without the kShopId extra, so onCreate reads shopId as null.
     */
    public static void open(Activity context) {


        Intent intent = new Intent(context, ActivityMyEverBuyGoods.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            shopId = getIntent().getStringExtra(kShopId);
        }

        setContentView(R.layout.activity_my_ever_buy_goods);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("选择晒单商品");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // No data is requested here; the first request waits for the options menu.
        toolbar.setOnMenuItemClickListener(onMenuItemClick);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 设置要显示的menu
        getMenuInflater().inflate(R.menu.my_buy_goodlist, menu);
        mMenu = menu;
        // The first load starts here rather than in onCreate because updateListView, reached from
        // onRefresh's callback, calls mMenu.getItem(0).
        initDataFromDifferentWay();
        return true;
    }


    private void initDataFromDifferentWay() {
        onRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void getViews() {
        refreshListView = (RefreshListView) findViewById(R.id.refreshListView);
    }

    @Override
    protected void initViews() {
        // Coming from an order, both gestures are disabled and no listeners are attached, yet the
        // first load still runs from onCreateOptionsMenu; other WhereFrom values leave the list's
        // defaults.
        switch (PubFootprintsManager.WhereFrom) {
            case PubFootprintsManager.FromOrder: {

                refreshListView.setCanRefresh(false);
                refreshListView.setCanLoadMore(false);

            }
            break;
            case PubFootprintsManager.FromNormal: {


                refreshListView.setCanRefresh(true);
                // Load-more follows showFooter, which is still false before any response arrives.
                refreshListView.setCanLoadMore(showFooter);
                refreshListView.setOnRefreshListener(this);
                refreshListView.setOnLoadListener(this);

            }

            break;
            default:
                break;
        }

        collectionAdapter = new MyEverBuyGoodsAdapter();
        refreshListView.setAdapter(collectionAdapter);
    }

    @Override
    protected void setListeners() {


    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request: after a refresh page is 1, this asks for p=2, and
        // a failure puts it back to 1 so the next attempt asks for p=2 again.
        page++;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p", "" + page));
        nameValuePairs.add(new BasicNameValuePair("size", "" + size));
        nameValuePairs.add(new BasicNameValuePair("shop_id", shopId));

        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_SHARE_ORDER_GET_GOODS, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "获取收藏列表失败");
                page--;
                refreshListView.onLoadMoreComplete();
            }

            @Override
            public void onComplete(String response) {
                GoodsListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GoodsListModel.class);
                if (null != model) {
                    // Code 0 appends the new page; any other code disables further load-more,
                    // shows the server message if there is one and undoes the page increment.
                    if (model.code == 0) {
                        if (model.data != null && model.data.list != null) {
                            collectionItemModels.addAll(model.data.list);
                            collectionAdapter.notifyDataSetChanged();
                        }
                    } else {
                        refreshListView.setCanLoadMore(false);
                        if (!TextUtils.isEmpty(model.message)) {
                            ValnorixToast.makeShortText(model.message);
                        }

                        page--;
                    }

                    // Footer state is recomputed from total whenever data is present, even after a
                    // non-zero code.
                    if (model.data != null) {
                        showFooter = ShowFooterUtil.showFooter(model.data.total, size, page, refreshListView);
                    }

                }
                // Runs whether or not a model was parsed, so the loading footer always finishes.
                refreshListView.onLoadMoreComplete();
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p", "" + page));
        nameValuePairs.add(new BasicNameValuePair("size", "" + size));
        nameValuePairs.add(new BasicNameValuePair("shop_id", shopId));

        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_SHARE_ORDER_GET_GOODS, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "获取收藏列表失败");
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onComplete(String response) {
                GoodsListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GoodsListModel.class);
                if (null != model) {
                    if (model.code == 0) {
                        // Old items are dropped only on code 0, so a failed refresh keeps what was
                        // shown; the selection is not cleared, and a goods_id still in the new
                        // list is drawn selected again.
                        collectionItemModels.clear();
                        if (model.data != null && model.data.list != null) {
                            collectionItemModels.addAll(model.data.list);

                        }
                        collectionAdapter.notifyDataSetChanged();
                    } else {
                        refreshListView.setCanLoadMore(false);
                        if (!TextUtils.isEmpty(model.message)) {
                            ValnorixToast.makeShortText(model.message);
                        }
                    }

                    if (model.data != null) {
                        showFooter = ShowFooterUtil.showFooter(model.data.total, size, page, refreshListView);
                    }

                }
                // Runs even when the response could not be parsed, so the empty view and the next
                // action match the current list.
                updateListView();
                refreshListView.onRefreshComplete();
            }
        });
    }

    private void updateListView() {
        // With no items, a ViewEmpty is created once and added to the list's parent, the next
        // action (menu item 0) is hidden and the list shows the empty view; otherwise the action
        // is shown and the empty view detached.
        if (collectionItemModels == null || collectionItemModels.size() == 0) {
            if (viewEmpty == null) {
                viewEmpty = new ViewEmpty(this);
                viewEmpty.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView
                        .LayoutParams.MATCH_PARENT));
                // 先隐藏，在setEmptyView的时候，再显示出来。
                viewEmpty.setVisibility(View.GONE);
                ((ViewGroup) refreshListView.getParent()).addView(viewEmpty);
            }
            viewEmpty.setMessage("还没有购买过的商品，赶快去购买吧");
            mMenu.getItem(0).setVisible(false);
            refreshListView.setEmptyView(viewEmpty);
        } else {
            mMenu.getItem(0).setVisible(true);
            refreshListView.setEmptyView(null);
        }
    }

    @Override
    public void onItemClicked(MyEverBuyGoodsItemView myEverBuyGoodsItemView, GoodsItemInfoModel infoModel) {
        // Three cases: with nothing selected this row becomes selected; the same goods_id again
        // clears the selection; a different goods takes the selection and the previous row is
        // unselected.
        if (currInfoModel == null) {
            currView = myEverBuyGoodsItemView;
            currInfoModel = infoModel;
            currView.setItemSelect(true);
        } else if (currInfoModel.goods_id.equals(infoModel.goods_id)) {
            // 自己取消了自己。
            currView.setItemSelect(false);
            currView = null;
            currInfoModel = null;
        } else {
            // 选中新的一项，之前选中的一项设置为非选中。
            lastView = currView;
            currView = myEverBuyGoodsItemView;
            currInfoModel = infoModel;
            currView.setItemSelect(true);

            // lastView can be null, for example when the previously selected row was recycled for
            // other goods; getView has then already drawn that row unselected.
            if (lastView != null) {
                lastView.setItemSelect(false);
            }
        }
    }

    class MyEverBuyGoodsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return collectionItemModels.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null when the list is empty; otherwise the position must be in range.
            return (collectionItemModels.size() == 0) ? null : collectionItemModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyEverBuyGoodsItemView itemView;
            if (null == convertView) {
                // Each new row gets this activity as its listener, so taps reach onItemClicked.
                itemView = new MyEverBuyGoodsItemView(ActivityMyEverBuyGoods.this, ActivityMyEverBuyGoods.this);
            } else {
                itemView = (MyEverBuyGoodsItemView) convertView;
            }
            // Recycled rows get new data here, and their selected state follows the current selection.
            GoodsItemInfoModel info = collectionItemModels.get(position);
            itemView.setInfo(info);
            boolean selected = currInfoModel != null && currInfoModel.goods_id.equals(info.goods_id);
            itemView.setItemSelect(selected);
            if (selected) {
                currView = itemView;
            } else if (currView == itemView) {
                currView = null;
            }
            return itemView;
        }

    }
}
