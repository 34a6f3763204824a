/*
 * Shows a pageable list of bought goods fetched from the approve-list endpoint, keyed by either an
 * order id or a group id taken from the launching intent. One of the three static launchers starts
 * the screen for a result with the id and an entry code, and onCreate reads them. onRefresh and
 * onLoadMore build the same request and fill the shared collectionItemModels list, which the inner
 * adapter renders through MyEverBuyGoodsItemViewForApprove rows. Both methods share the page
 * counter, and updateListView swaps in an empty view and toggles the first menu item after each
 * refresh. Leaving by the navigation icon or the finish action returns RESULT_OK.
 */
package com.valnorix.higo.ui.group_chat;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.ViewEmpty;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 默认校验用户是否认证通过的商品列表类
 */
public class ActivityMyEverBuyGoodsForApprove extends BaseActivity implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener {
    /**
     * Intent extra keys: kId carries the order or group id, and kWhere carries kGroupChat or
     * kOrderInfo.
     */
    public static final String kId = "value_id";
    public static final String kWhere = "where_from";
    /**
     * Request code used by the Fragment launcher; it is not final, so any code can reassign it.
     */
    public static int kApproveResultCode = 103;
    private Toolbar toolbar;
    private ViewEmpty viewEmpty;
    private RefreshListView refreshListView;
    private MyEverBuyGoodsAdapter collectionAdapter;
    /**
     * Backing list for the adapter; a successful refresh replaces its contents and load-more
     * appends to it.
     */
    private List<GoodApproveModel> collectionItemModels = new ArrayList<GoodApproveModel>();
    private String url;
    private String valueId = "";
    /**
     * One-based page index sent as "p"; refresh resets it to 1 and load-more advances it before
     * sending.
     */
    private int page = 1;
    /**
     * Page size used in the footer calculation; the requests send the literal "10", so the two
     * must be changed together.
     */
    private static final int size = 10;
    private Menu mMenu;
    /**
     * Last value returned by ShowFooterUtil.showFooter, read by initViews when enabling load-more.
     */
    private boolean showFooter = false;
    /**
     * 0 means the entry code was absent, and onCreate stops early in that case.
     */
    private int fromWhere = 0;

    //从群聊进入
    public static final int kGroupChat = 1;
    //从选择订单页面进入
    public static final int kOrderInfo = 2;

    /**
     * Starts this screen for a result; its parameter order (requestcode, where) is the reverse of
     * openForResult(Activity, ...), so swapped ints still compile.
     */
    public static void open(Activity activity, String id,int requestcode,int where) {
        Intent intent = new Intent(activity, ActivityMyEverBuyGoodsForApprove.class);
        intent.putExtra(kId, id);
        intent.putExtra(kWhere, where);
        activity.startActivityForResult(intent, requestcode);
    }

    public static void openForResult(Activity activity, String id,int where,int requesetcode) {
        Intent intent = new Intent(activity, ActivityMyEverBuyGoodsForApprove.class);
        intent.putExtra(kId, id);
        intent.putExtra(kWhere, where);
        activity.startActivityForResult(intent, requesetcode);
    }

    //通过fragment发起
    public static void openForResult(Fragment fragment, String id,int where) {
        // The result comes back to the fragment's onActivityResult with kApproveResultCode (103)
        // as the request code.
        Intent intent = new Intent(fragment.getActivity(), ActivityMyEverBuyGoodsForApprove.class);
        intent.putExtra(kId, id);
        intent.putExtra(kWhere, where);
        fragment.startActivityForResult(intent, kApproveResultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent or a kWhere of 0 shows a toast and returns before setContentView, so no
        // layout, toolbar or request is set up in that case.
        if (this.getIntent() != null) {
            valueId = this.getIntent().getStringExtra(kId);
            fromWhere = this.getIntent().getIntExtra(kWhere,0);
            if (fromWhere == 0) {
                ValnorixToast.makeShortText("参数传递不全");
                return;
            }
        } else {
            ValnorixToast.makeShortText("参数传递不全");
            return;
        }

        this.setContentView(R.layout.activity_my_ever_buy_goods);
        // The first page is requested here, before the toolbar and menu are set up; its handler
        // calls updateListView, which reads mMenu.
        this.onRefresh();
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setSubtitle("认证已买商品");
        toolbar.setTitle("");
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMyEverBuyGoodsForApprove.this.setResult(Activity.RESULT_OK);
                ActivityMyEverBuyGoodsForApprove.this.finish();
            }
        });
        toolbar.setOnMenuItemClickListener(onMenuItemClick);

    }

    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_finish:
                    ActivityMyEverBuyGoodsForApprove.this.setResult(Activity.RESULT_OK);
                    ActivityMyEverBuyGoodsForApprove.this.finish();
                    break;
                default:
                    break;
                }
            // Returns true for every item, including unhandled ones.
            return true;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so updateListView can show or hide the first item of this menu.
        mMenu = menu;
        getMenuInflater().inflate(R.menu.my_buy_goodlist_approve, menu);
        return true;
    }

    @Override
    protected void getViews() {
        refreshListView = (RefreshListView) this.findViewById(R.id.refreshListView);

    }

    @Override
    protected void initViews() {
        // This local shadows the fromWhere field and reads a static from
        // PubFootprintsManagerForApprove instead of the intent value. FromOrder disables pull and
        // load-more, and FromNormal enables them and registers this activity. Any other value
        // leaves the list's defaults and registers no listeners.
        int fromWhere = PubFootprintsManagerForApprove.WhereFrom;
        switch (fromWhere) {
            case PubFootprintsManagerForApprove.FromOrder:
                refreshListView.setCanRefresh(false);
                refreshListView.setCanLoadMore(false);
                break;
            case PubFootprintsManagerForApprove.FromNormal:
                refreshListView.setCanRefresh(true);
                // showFooter stays false until a response has set it, so load-more starts disabled
                // here.
                refreshListView.setCanLoadMore(showFooter);
                refreshListView.setOnRefreshListener(this);
                refreshListView.setOnLoadListener(this);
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
        // The page is advanced before the request and decremented back on exception or a non-zero
        // code. Example: after a refresh page is 1, this sends p=2, and a failed call returns page
        // to 1.
        page++;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p", "" + page));
        nameValuePairs.add(new BasicNameValuePair("size", "10"));

        // kOrderInfo sends orderid and kGroupChat sends groupid; any other code sends neither key.
        if (this.fromWhere == kOrderInfo) {
            nameValuePairs.add(new BasicNameValuePair("orderid", valueId));
        } else if (this.fromWhere == kGroupChat) {
            nameValuePairs.add(new BasicNameValuePair("groupid", valueId));
        }

        APIWrapper.post(ActivityMyEverBuyGoodsForApprove.this, nameValuePairs, ServerConfig.URL_GET_APPROVE_LIST, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "获取收藏列表失败");
                page--;
                refreshListView.onLoadMoreComplete();
            }

            @Override
            public void onComplete(String response) {
                GoodsApproveListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GoodsApproveListModel.class);
                if (model != null) {
                    // A non-zero code disables further load-more and shows the server message if
                    // there is one.
                    if (model.code != 0) {
                        refreshListView.setCanLoadMore(false);
                        if (!TextUtils.isEmpty(model.message)) {
                            ValnorixToast.makeShortText(model.message);
                        }
                        page--;
                    } else {
                        // On success rows are appended, never replaced, so the list grows by one
                        // page per call.
                        if (model.data != null && model.data.list != null) {
                            collectionItemModels.addAll(model.data.list);
                            collectionAdapter.notifyDataSetChanged();
                        }
                    }

                    // Footer state is recomputed from the server total, the page size and the
                    // current page whenever data is present, whatever the code.
                    if (model.data != null) {
                        showFooter = ShowFooterUtil.showFooter(model.data.total, size, page, refreshListView);
                    }
                }
                // Completion is signalled here also when the response could not be parsed and
                // model is null.
                refreshListView.onLoadMoreComplete();

            }
        });

    }

    @Override
    public void onRefresh() {
        // Resets to the first page; unlike onLoadMore, a failure leaves page at 1 with nothing to
        // undo.
        page = 1;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p", page + ""));
        nameValuePairs.add(new BasicNameValuePair("size", "10"));
        if (this.fromWhere == kOrderInfo) {
            nameValuePairs.add(new BasicNameValuePair("orderid", valueId));
        } else if (this.fromWhere == kGroupChat) {
            nameValuePairs.add(new BasicNameValuePair("groupid", valueId));
        }
        APIWrapper.post(ActivityMyEverBuyGoodsForApprove.this, nameValuePairs, ServerConfig.URL_GET_APPROVE_LIST, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "获取收藏列表失败");
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onComplete(String response) {
                GoodsApproveListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GoodsApproveListModel.class);
                if (model != null) {
                    // On a non-zero code the current rows are kept and only load-more is disabled.
                    if (model.code != 0) {
                        refreshListView.setCanLoadMore(false);
                        if (!TextUtils.isEmpty(model.message)) {
                            ValnorixToast.makeShortText(model.message);
                        }
                    } else {
                        // Cleared even when data or list is null, so an empty success shows the
                        // empty view; the adapter is notified either way.
                        collectionItemModels.clear();
                        if (model.data != null && model.data.list != null) {
                            collectionItemModels.addAll(model.data.list);
                        }
                        collectionAdapter.notifyDataSetChanged();
                    }

                    if (model.data != null) {
                        showFooter = ShowFooterUtil.showFooter(model.data.total, size, page, refreshListView);
                    }
                }
                // The empty view and menu item are updated only after a refresh, not after
                // load-more.
                updateListView();
                refreshListView.onRefreshComplete();
            }
        });
    }

    private void updateListView() {
        // Expects mMenu to be set by onCreateOptionsMenu. The empty view is created once, added to
        // the list's parent as GONE, and then handed to setEmptyView so the list controls its
        // visibility.
        if (collectionItemModels == null || collectionItemModels.size() == 0) {
            if (viewEmpty == null) {
                viewEmpty = new ViewEmpty(this);
                viewEmpty.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                viewEmpty.setVisibility(View.GONE);
                ((ViewGroup) refreshListView.getParent()).addView(viewEmpty);
            }
            viewEmpty.setMessage("还没有购买过的商品，赶快去购买吧");
            // The first menu item is hidden while there are no rows and shown otherwise.
            this.mMenu.getItem(0).setVisible(false);
            refreshListView.setEmptyView(viewEmpty);
        } else {
            this.mMenu.getItem(0).setVisible(true);
            refreshListView.setEmptyView(null);
        }
    }

    /**
     * Renders collectionItemModels directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    class MyEverBuyGoodsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return collectionItemModels.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null only when the list is empty; with rows present, any position goes
            // straight to List.get.
            return collectionItemModels.size() == 0 ? null : collectionItemModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyEverBuyGoodsItemViewForApprove view;
            // The cast assumes convertView was created by this method.
            if (convertView == null) {

                view = new MyEverBuyGoodsItemViewForApprove(ActivityMyEverBuyGoodsForApprove.this);
            } else {
                view = (MyEverBuyGoodsItemViewForApprove) convertView;
            }
            // Each row receives the entry code and the order or group id along with its model.
            view.setInfo(collectionItemModels.get(position),fromWhere,valueId);
            return view;
        }
    }
}
