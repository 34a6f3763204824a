/*
 * Shows the signed-in account's liked goods in a pull-to-refresh, load-more list with a swipe-out
 * delete action, and beneath it a horizontal strip of recommended goods taken from the
 * shopping-cart endpoint. init wires the views, then starts the cart request (or opens login),
 * shows a dialog and calls onRefresh, which loads page 1; each load-more request asks for the next
 * page. mDatas backs the liked-goods list and is read by the click and delete callbacks, while
 * mGuessShoplist backs the recommendation adapter. Every list response ends in doSuccess, which
 * stops the refresh and load-more indicators.
 */
package com.valnorix.higo.ui.mine.care_me.like_me;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.base.adapter.recylerview.BaseRVAdapter;
import com.valnorix.higo.base.adapter.recylerview.ViewHolder;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.CartActionProvider;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.cart.shopcart.model.ShoppingCartBean;
import com.valnorix.higo.ui.cart.shopcart.util.AnimationUtil;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.LoaddingMoreListview;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import com.valnorix.higo.widget.swipe.SwipeMenu;
import com.valnorix.higo.widget.swipe.SwipeMenuCreator;
import com.valnorix.higo.widget.swipe.SwipeMenuItem;
import com.valnorix.higo.widget.swipe.SwipeMenuListView;
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Registered in init as the refresh listener of mRefreshView, so a pull gesture calls onRefresh.
 */
public class ActivityMyWishList extends BaseActivity implements PullToRefreshBase.OnRefreshListener {
    private Toolbar toolbar;
    protected RefreshView mRefreshView;
    protected LinearLayout linerLayout;
    protected LinearLayout ll;
    private LoaddingMoreListview swipeListview;
    private WishListAdapter wishAdapter;
    /**
     * Page number of the most recent list request: onRefresh resets it to 1, and each load-more
     * increments it before sending.
     */
    private int cureentPage = 1;
    /**
     * Sent as the "size" parameter of every page request.
     */
    private static final int PAGESIZE = 20;
    /**
     * Backing list of wishAdapter; its indexes are what the item click (after the header offset)
     * and the delete call use.
     */
    private List<AccountWishListModel.DataBean.ListBean> mDatas = new ArrayList<>();
    /**
     * Set by the adapter observer on every notifyDataSetChanged; onResume resets it to false.
     */
    private boolean isDataChanged = false;
    private RecyclerView recyclerView;
    /**
     * Recommendation adapter, kept so that setFavoriteState can rebind rows after the collect
     * animation.
     */
    private BaseRVAdapter mAdapter;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why onResume checks it before use.
     */
    public CartActionProvider cartActionProvider;
    /**
     * Endpoint picked by the most recent collect-button click.
     */
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPageName("A_LikeGoods");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wish_list_view);
        init();
    }

    /**
     * Launches the screen with a plain intent and no extras, because the list request takes the
     * account from HiGo.
     */
    public static void open(Context activity) {
        Intent intent = new Intent(activity, ActivityMyWishList.class);
        activity.startActivity(intent);
    }

    /**
     * The order matters: initSwipeLayout must create swipeListview before it is handed to
     * mRefreshView. Both requests started at the end call dismissDialog when they finish.
     */
    protected void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("喜欢的单品");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        mRefreshView = (RefreshView) findViewById(R.id.refresh_view);
        linerLayout = (LinearLayout) findViewById(R.id.liner_layout);
        ll = (LinearLayout) findViewById(R.id.ll);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initSwipeLayout();
        mRefreshView.setSlidablyView(swipeListview);
        mRefreshView.setOnRefreshListener(this);

        // getList either sends the user to login or fetches recommendations; onRefresh then
        // requests page 1 of the wish list in either case.
        getList();
        showDialog();
        onRefresh();

    }

    /**
     * The header view is added before setAdapter, so it sits at list position 0 and each data
     * row's list position is its mDatas index plus one.
     */
    private void initSwipeLayout() {
        swipeListview = (LoaddingMoreListview) findViewById(R.id.swipeMenu_listView);
        swipeListview.setVerticalScrollBarEnabled(false);
        swipeListview.setFastScrollEnabled(false);
        swipeListview.setOnLoaddingMoreStateListener(new LoaddingMoreListview.LoaddingStateListener() {
            @Override
            public void startLoaddingMore() {
                // The pre-increment means that after a refresh (page 1) the first load-more asks
                // for page 2.
                getMyWishList(++cureentPage, false);
            }
        });

        wishAdapter = new WishListAdapter(mDatas, this);
        // Fires on every notifyDataSetChanged, including the one made when a refresh clears
        // mDatas.
        wishAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                isDataChanged = true;
            }
        });

        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_mywishlist_headerview, null, false);
        swipeListview.addHeaderView(headerView);
        swipeListview.setAdapter(wishAdapter);
        //设置侧滑显示的内容
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each row gets one right-side delete item, 110 dp wide, with a red background.
                SwipeMenuItem deleteItem = new SwipeMenuItem(ActivityMyWishList.this);
                deleteItem.setWidth(DisplayUtil.dipToPixels(ActivityMyWishList.this, 110));
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(R.color.white);
                deleteItem.setTitleSize(14);
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FF5555")));
                menu.addRightMenuItem(deleteItem);
            }
        };
        swipeListview.setMenuCreator(creator);
        swipeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第 0 项是头部视图
                if (position - 1 < 0 || position - 1 >= mDatas.size()) {
                    return;
                }
                // For example, tapping list position 3 opens the goods info for mDatas.get(2); the
                // guard above drops the header and any position past the data.
                ActivityGoodInfo.open(ActivityMyWishList.this, mDatas.get(position - 1).goodsId);
            }
        });
        swipeListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, boolean isRightMenu, SwipeMenu menu, SwipeMenuItem item) {
                // The menu position is passed unchanged to deleteWish, which uses it as the mDatas
                // index to remove once the server accepts.
                deleteWish(mDatas.get(position).goodsId, position);
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart badge count each time the screen comes back, once the menu exists.
        if (cartActionProvider != null)
            cartActionProvider.updateOlnyCount();
        if (isDataChanged) {
            isDataChanged = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the cart-only menu and keeps its action provider so onResume can update the
        // count later.
        getMenuInflater().inflate(R.menu.only_cart_menu, menu);
        MenuItem item = menu.findItem(R.id.cart);
        cartActionProvider = (CartActionProvider) MenuItemCompat.getActionProvider(item);
        cartActionProvider.setPage("A_GuessLike");
        return true;
    }

    /**
     * Posts goods_id with ttype 1 to the favorite-delete endpoint. The row is removed only after a
     * response with code 0, using the position captured when the swipe happened; a non-zero code
     * shows the server message, and a response that does not parse does nothing. When the last row
     * goes, the empty-state views are shown.
     */
    private void deleteWish(final String goods_id, final int position) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("goods_id", goods_id));
        nameValuePairs.add(new BasicNameValuePair("ttype", "1"));
        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_FAVORITE_DELETE, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "操作失败");
            }

            @Override
            public void onComplete(String response) {
                CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                if (commonModel != null) {
                    if (commonModel.code == 0) {
                        mDatas.remove(position);
                        wishAdapter.notifyDataSetChanged();
                        if (mDatas.size()<=0){
                            linerLayout.setVisibility(View.VISIBLE);
                            ll.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ValnorixToast.makeShortText(commonModel.message);
                    }
                }
            }
        });
    }

    /**
     * The pull indicator is stopped only for refresh requests; the list is told whether more pages
     * may follow, together with the current row count.
     */
    private void doSuccess(boolean isRefresh, boolean isHasMore) {
        if (isRefresh)
            mRefreshView.onRefreshComplete();
        swipeListview.loadMoreComplete(isHasMore, (mDatas != null ? mDatas.size() : 0));
    }

    @Override
    public void onRefresh() {
        cureentPage = 1;
        getMyWishList(1, true);
    }

    /**
     * Requests one page for the current account id. hasMore is true whenever the page came back
     * non-empty, so loading stops only after an empty page or a failure. For example, with 45
     * goods the pages hold 20, 20 and 5 rows, all reporting more, and the page 4 request returns
     * nothing and ends loading.
     */
    private void getMyWishList(int page, final boolean isRefresh) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("other_account_id", HiGo.getInstance().getAccount().account_id));
        params.add(new BasicNameValuePair("p", String.valueOf(page)));
        params.add(new BasicNameValuePair("size", String.valueOf(PAGESIZE)));
        APIWrapper.get(this, params, ServerConfig.URL_GET_GOODS, new RequestListener<AccountWishListModel>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                doSuccess(isRefresh, false);
            }

            @Override
            public void onComplete(AccountWishListModel result) {
                if (isRefresh) {
                    // On refresh the old rows are cleared as soon as any response arrives, before
                    // the result is checked.
                    mDatas.clear();
                    wishAdapter.notifyDataSetChanged();
                    // The empty-state views appear only when the response holds a list that is
                    // empty; a null result or null data leaves them unchanged.
                    if (result != null && result.data != null && result.data.list != null && result.data.list.size() <= 0){
                        linerLayout.setVisibility(View.VISIBLE);
                        ll.setVisibility(View.VISIBLE);
                    }
                }
                dismissDialog();
                // Rows are appended only for code 0 with a non-empty list; any other response ends
                // loading without adding rows.
                if (result != null && result.code == 0 && result.data != null && result.data.list != null && result.data.list.size() > 0) {
                    if (result.data != null && result.data.list != null && result.data.list.size() > 0) {
                        mDatas.addAll(result.data.list);
                    }
                    wishAdapter.notifyDataSetChanged();
                    doSuccess(isRefresh, true);

                } else {
                    doSuccess(isRefresh, false);
                }
            }
        });
    }

    /**
     * When login is needed, the login screen is started with request code 89 and no
     * recommendations are fetched. Otherwise the cart endpoint is called with no parameters, and
     * only its guessShoplist section is used.
     */
    private void getList() {
        if (HiGo.getInstance().needToLogin()) {
            Intent intent = new Intent(this, ActivityLogin.class);
            startActivityForResult(intent, 89);
        } else {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            APIWrapper.get(this, nameValuePairs, ServerConfig.URL_SHOPPING_CART_GET_LIST, new RequestListener<String>() {
                @Override
                public void onException(RequestException e) {
                    dismissDialog();
                    ValnorixToast.showErrorMessage(e, "获取列表失败");
                    // On failure a show event for the A_ShopCart page is logged with an empty ctx.
                    BIUtils.create()
                            .actionShow()
                            .setPage("A_ShopCart")
                            .setCtx("")
                            .execute();
                }

                @Override
                public void onComplete(String response) {
                    dismissDialog();
                    ShoppingCartBean model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, ShoppingCartBean.class);
                    if (model != null) {
                        // A null model.data or a null guessShoplist keeps the previous entries
                        // in mGuessShoplist.
                        List<ShoppingCartBean.Data.Shoplist> guessShoplist = model.data != null ? model.data.guessShoplist : null;
                        if (guessShoplist != null) {
                            mGuessShoplist.clear();
                            // Flattens the goods of every recommended shop in order; for example,
                            // shops with 3 and 2 goods give 5 entries.
                            for (ShoppingCartBean.Data.Shoplist shoplist : guessShoplist) {
                                mGuessShoplist.addAll(shoplist.goodsList);
                            }
                        }
                        // Runs whenever the response parses, so the adapter is rebuilt even when
                        // the previous entries were kept.
                        setAdapter(mGuessShoplist);
                    }
                }
            });
        }
    }

    /**
     * Declared after getList but set at construction, so it exists before any callback runs.
     */
    private List<ShoppingCartBean.Data.Goods> mGuessShoplist = new ArrayList<>();

    /**
     * 横向展示推荐商品
     *
     * @param mGuessShoplist
     */
    private void setAdapter(final List<ShoppingCartBean.Data.Goods> mGuessShoplist) {
        // A new horizontal layout manager and a new adapter are installed on every call.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false));
        recyclerView.setAdapter(mAdapter = new BaseRVAdapter<ShoppingCartBean.Data.Goods>(this, mGuessShoplist, new int[]{R.layout.layout_item_recommend}) {
            @Override
            protected void convert(ViewHolder holder, final int position, final int type, final ShoppingCartBean.Data.Goods item) {
                if (item != null) {
                    if (item.goodsImage != null) {
                        holder.setImageByUrl(R.id.iv_img, item.goodsImage.imageMiddle);
                    }
                    holder.setText(R.id.tv_name, item.goodsName);
                    if (!TextUtils.isEmpty(item.available_coupon_text)) {
                        holder.setVisible(R.id.tv_coupon, true);
                        holder.setText(R.id.tv_coupon, item.available_coupon_text);
                    } else {
                        holder.setVisible(R.id.tv_coupon, false);
                    }
                    if (item.promo_flag) {
                        holder.setTextColor(R.id.tv_new_price, getResources().getColor(R.color.common_red));
                    } else {
                        holder.setTextColor(R.id.tv_new_price, getResources().getColor(R.color.common_666666));
                    }
                    if (item.goods_sales > 0) {
                        holder.setText(R.id.tv_sold, "已售" + item.goods_sales + "件");
                    } else {
                        holder.setText(R.id.tv_sold, "");
                    }
                    if (item.hearts_number > 0) {
                        holder.setText(R.id.priseNum, "" + item.hearts_number);
                    } else {
                        holder.setText(R.id.priseNum, "");
                    }
                    // Defaults for the corner mark: 30x30 dp, 10 dp horizontal and vertical
                    // padding, location type 2. They apply when only spotUrl supplies the image.
                    int width = 30;
                    int height = 30;
                    int paddingHorizontal = 10;
                    int paddingVertical = 10;
                    int locationType = 2;
                    String url = "";
                    if (!TextUtils.isEmpty(item.spotUrl)) {
                        url = item.spotUrl;
                    }
                    // A goods_mark with a non-empty url replaces every default, spotUrl included,
                    // with its own size, padding and location.
                    if (item.goods_mark != null && !TextUtils.isEmpty(item.goods_mark.url)) {
                        width = item.goods_mark.width;
                        height = item.goods_mark.height;
                        url = item.goods_mark.url;
                        locationType = item.goods_mark.location_type;
                        paddingHorizontal = item.goods_mark.padding_h;
                        paddingVertical = item.goods_mark.padding_v;
                    }

                    if (!TextUtils.isEmpty(url)) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.getView(R.id.iv_notice).getLayoutParams();
                        lp.width = AppInfo.dpToPx(ActivityMyWishList.this, width);
                        lp.height = AppInfo.dpToPx(ActivityMyWishList.this, height);
                        // Location types: 1 places the mark with left and top margins, 2
                        // right-aligns it with right and top margins, 3 centers it, and 4 puts it
                        // at the bottom with left and top margins. Other values keep the existing
                        // gravity and margins. For example, type 2 with padding_h 8 gives a
                        // rightMargin of dpToPx(8).
                        switch (locationType) {
                            case 1:
                                lp.leftMargin = AppInfo.dpToPx(ActivityMyWishList.this, paddingHorizontal);
                                lp.topMargin = AppInfo.dpToPx(ActivityMyWishList.this, paddingVertical);
                                break;
                            case 2:
                                lp.gravity = Gravity.RIGHT;
                                lp.rightMargin = AppInfo.dpToPx(ActivityMyWishList.this, paddingHorizontal);
                                lp.topMargin = AppInfo.dpToPx(ActivityMyWishList.this, paddingVertical);
                                break;
                            case 3:
                                lp.gravity = Gravity.CENTER;
                                break;
                            case 4:
                                lp.gravity = Gravity.BOTTOM;
                                lp.leftMargin = AppInfo.dpToPx(ActivityMyWishList.this, paddingHorizontal);
                                lp.topMargin = AppInfo.dpToPx(ActivityMyWishList.this, paddingVertical);
                                break;
                            case 5:
                                lp.gravity = Gravity.BOTTOM;
                                lp.gravity = Gravity.RIGHT;
                                lp.leftMargin = AppInfo.dpToPx(ActivityMyWishList.this, paddingHorizontal);
                                lp.topMargin = AppInfo.dpToPx(ActivityMyWishList.this, paddingVertical);
                                break;
                        }
                        holder.getView(R.id.iv_notice).setLayoutParams(lp);
                        holder.setImageByUrl(R.id.iv_notice, url);
                        holder.setVisible(R.id.iv_notice, true);
                    }
                    TextView tvNotice = (TextView) holder.getView(R.id.tv_notice);
                    // 230 of 255 leaves the notice background about 90 percent opaque.
                    tvNotice.getBackground().setAlpha(230);
                    // A status of 0 hides the advance notice; any other status shows text1, date
                    // and text2 joined with no separators.
                    if (item.advance_notice.advance_notice_status == 0) {
                        tvNotice.setVisibility(View.GONE);
                    } else {
                        tvNotice.setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_notice, item.advance_notice.advance_notice_text1 + item.advance_notice.advance_notice_date + item.advance_notice.advance_notice_text2);
                    }
                    // The list price is shown only for promo goods that have a non-empty CNY list
                    // price; promo goods also get a red final price.
                    if (item.promo_flag) {
                        if (!TextUtils.isEmpty(item.goods_display_list_price_cny)) {
                            holder.setVisible(R.id.tv_price, true);
                            holder.setText(R.id.tv_price, "¥ " + item.goods_display_list_price_cny);
                        } else {
                            holder.setVisible(R.id.tv_price, false);
                        }
                    } else {
                        holder.setVisible(R.id.tv_price, false);
                    }
                    holder.setText(R.id.tv_new_price, String.format("¥%s", item.skuFinalPrice));
                    holder.setStrikeoutText(R.id.tv_old_price, String.format("¥%s", item.skuListPrice));

                    // pro 1 shows the pressed praise icon; the same field picks the endpoint when
                    // the button is clicked.
                    holder.setImageResource(R.id.ibtn_collect, item.pro == 1 ? R.drawable.icon_praise_pressed : R.drawable.icon_praise_white);
                    holder.setOnClickListener(R.id.ibtn_collect, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // pro 0 chooses the create endpoint; any other value chooses the
                            // delete endpoint.
                            if (item.pro == 0) {
                                mUrl = ServerConfig.URL_FAVORITE_CREATE;
                            } else {
                                mUrl = ServerConfig.URL_FAVORITE_DELETE;
                            }
                            setFavoriteState(holder, mUrl, item, holder.getView(R.id.ibtn_collect));
                        }
                    });

                    holder.setOnClickListener(R.id.itemView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logs a click on the A_ShopCart recommend slot at this row index with
                            // the goods id as context, then opens that goods' detail page.
                            BIUtils.create()
                                    .actionClick()
                                    .setPage("A_ShopCart")
                                    .setSpm(BIBuilder.createSpm("A_ShopCart", "recommend", position))
                                    .setCtx(CTXBuilder.create().kv("twitter_id", item.goodsId).build())
                                    .execute();
                            BIUtil.addParamsR("shopcart");
                            String goodsId = item.goodsId;
                            ActivityGoodInfo.open(mContext, goodsId);
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts goods_id with ttype 1 to the given endpoint. On code 0 it updates the goods' pro flag
     * and heart count, shows the new count, refreshes the app-wide wish-list state, and rebinds
     * the strip once the button animation ends. A non-zero code shows the server message, and a
     * response that does not parse is ignored.
     */
    private void setFavoriteState(final ViewHolder holder, String url, final ShoppingCartBean.Data.Goods goods, final View tagetView) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("goods_id", goods.goodsId));
        nameValuePairs.add(new BasicNameValuePair("ttype", "1"));
        APIWrapper.post(null, nameValuePairs, url, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "操作失败");
            }

            @Override
            public void onComplete(String response) {
                CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                if (commonModel != null) {
                    if (commonModel.code == 0) {
                        // The request type is read from the url argument of this request, not
                        // from the shared mUrl field.
                        if (url.equals(ServerConfig.URL_FAVORITE_CREATE)) {
                            goods.pro = 1;
                            // For example, a heart count of 5 becomes 6 after a successful create
                            // and 4 after a successful delete.
                            goods.hearts_number++;
                            holder.setText(R.id.priseNum, "" + goods.hearts_number);
                            ValnorixToast.makeShortText("已加入心愿单");
                            HiGo.getInstance().refreshXinYuanDan();
                        } else if (url.equals(ServerConfig.URL_FAVORITE_DELETE)) {
                            goods.pro = 0;
                            goods.hearts_number--;
                            holder.setText(R.id.priseNum, "" + goods.hearts_number);
                            HiGo.getInstance().refreshXinYuanDan();
                        }
                        // Rebinding after the animation makes convert draw the icon from the
                        // updated pro value.
                        AnimationUtil.startAnimation(tagetView, new AnimationUtil.SimpleAnimationListener() {
                            @Override
                            public void notifyDataSetChanged() {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        ValnorixToast.makeShortText(commonModel.message);
                    }
                }
            }
        });
    }

}
