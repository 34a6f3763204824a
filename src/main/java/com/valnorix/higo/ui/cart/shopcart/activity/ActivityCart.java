/*
 * Shows the logged-in user's shopping cart as an expandable list of shop groups. The screen has an
 * all/price-reduced tab pair, a banner, tip and guide headers, and a recommendation footer. The
 * open overloads set static fields (sku list, entry type, reduced sku, refresh flag) before the
 * activity starts, and getList reads them when the cart loads. getList fetches the cart, or first
 * starts the login screen and continues from onActivityResult. Its callback rebuilds mDatas, hands
 * it to ShopCartAdapter, counts reduced goods and picks the starting tab. The adapter reports
 * selection and price changes back through a listener that updates the bottom bar, while a
 * broadcast, EventBus events and pull-to-refresh each reload the cart.
 */
package com.valnorix.higo.ui.cart.shopcart.activity;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.account.AccountWeixinConfModel;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.account.ShopCartMessage;
import com.valnorix.higo.ui.cart.CountDownEvent;
import com.valnorix.higo.ui.cart.shopcart.adapter.ShopCartAdapter;
import com.valnorix.higo.ui.cart.shopcart.biz.ShoppingCartBiz;
import com.valnorix.higo.ui.cart.shopcart.dialog.GoodsSkuPicker;
import com.valnorix.higo.ui.cart.shopcart.dialog.NewMaterialDialog;
import com.valnorix.higo.ui.cart.shopcart.model.OrderCalcuPriceModel;
import com.valnorix.higo.ui.cart.shopcart.model.ShoppingCartBean;
import com.valnorix.higo.ui.cart.shopcart.util.ShopCartItemManager;
import com.valnorix.higo.ui.cart.shopcart.view.RefreshListViewForShopCart;
import com.valnorix.higo.ui.cart.shopcart.view.ShopCartRecommendView;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.model.MineCenterModel;
import com.valnorix.higo.ui.setting.ActivityFollowWeChatTutorial;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.CirPageIndicator;
import com.valnorix.higo.widget.views.FixValueFrameLayoutForScaleHeight;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Cart screen; the layout and list headers are built in getViews, and data arrives through
 * getList's callback.
 */
public class ActivityCart extends BaseActivity {

    /**
     * Used both as the page name given to the base class in onCreate and as the page of every show
     * event sent from getList.
     */
    private static final String BI_PAGE_NAME = "A_ShopCart";
    /**
     * Read after each load: 0 checks the all tab, 1 checks the reduced tab, and any other value
     * (open with a reduced sku sets 2) goes through the sku_id lookup. Each open overload writes
     * only its own fields, so values stay for later launches until overwritten.
     */
    private static   int  list_type;//购物车进入类型（1:降价,0:全部）
    /**
     * Compared as text with each goods skuId and also parsed as an integer; only a nonzero value
     * starts the lookup in getList.
     */
    private static   String sku_id;//购物车进入降价的sku_id
    /**
     * Action that makes a running cart reload without the progress dialog.
     */
    public static final String BROADCAST_CODE_REFRESH = "com.valnorix.higo.ui.cart.shopcart.activity.broadcast_code_refresh";
    private Toolbar toolbar;
    private RefreshListViewForShopCart listView;
    private ShopCartAdapter mAdapter;
    private ShopCartRecommendView mRecommendView;
    //页面有底部返回数据
    private TextView totalPrice;
    private TextView textPriceHint;
    private TextView bnConfirm;
    private ImageView mIvCartRealSecurity;

    private View mHeaderTipView;

    private RelativeLayout mRlCartMessage;
    private TextView mTvCartMessageContent;
    private TextView mTvCartMessageSource;
    private ImageView mIvCartMessageClose;

    //降价下方文字提示
    private LinearLayout mLlCartSumAndReducePrice;
    private TextView mTvSumPrice;

    private CheckBox ivSelectAll;
    private TextView emptyText;
    /**
     * Sku ids handed to the adapter through setSkuList on every successful load; open with a list
     * replaces it.
     */
    private static List<String>  items = new ArrayList<String>();
    private LinearLayout linearLayout;
    private View bottomLayout, headView, headEmpty, headGuildFollow;

    /**
     * Effective shop groups, followed by at most one synthetic group holding all invalid goods.
     * Each successful load replaces it, and the adapter and click handlers index into it by group
     * position.
     */
    private List<ShoppingCartBean.Data.Shoplist> mDatas = new ArrayList<ShoppingCartBean.Data.Shoplist>();
    private boolean isShowTip = false;
    private OrderCalcuPriceModel mOrderCalcuPriceModel;
    /**
     * Starts as an empty object and is replaced through setPlatformCouponInfo, which reads its
     * title and desc to decide whether the coupon tip is shown.
     */
    private OrderCalcuPriceModel.PlatformCouponInfo mPlatformCouponInfo = new OrderCalcuPriceModel
            .PlatformCouponInfo();

    private LinearLayout ll;
    private RadioGroup radioGroup;
    private RadioButton rbMakeDown;
    private RadioButton radioButtonAll;
    /**
     * onResume reloads only while this is true and then sets it back to true. open(..., false)
     * therefore skips just the next resume load.
     */
    private static boolean isRefresh = true;//是否刷新购物车
    private RelativeLayout layout_vip_tips;
    private TextView tvTipLeft;
    private TextView tvTipRight;
    private View mHeaderRealGoodsView;
    /**
     * Reloads the cart without the progress dialog when BROADCAST_CODE_REFRESH arrives.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), BROADCAST_CODE_REFRESH)) {
                getList(false);
            }
        }
    };
    /**
     * Number of goods with priceReduction == 1 across the effective groups. It is recomputed on
     * each load, decremented by the adapter's remove callback, and shown in the reduced tab label.
     */
    private int makeDownCount = 0;
    private int isNotice = 0;
    private int goods = 0;
    /**
     * onCreate calls getList(false) and onResume calls getList(true) straight after it. Without
     * this flag a logged-out user would get two login screens stacked; it is cleared in
     * onActivityResult.
     */
    private boolean mLoginPending = false;

    /**
     * With is_refresh false, only the onCreate load runs on launch, because the first onResume
     * skips its reload.
     */
    public static void open(Context mContext,List<String>sku_id,boolean is_refresh) {
        Intent intent = new Intent(mContext, ActivityCart.class);
        items = sku_id;
        isRefresh = is_refresh;
        mContext.startActivity(intent);
    }

    /**
     * type goes to list_type: 0 opens on the all tab, 1 on the reduced tab.
     */
    public static void open(Context mContext,int type) {
        Intent intent = new Intent(mContext, ActivityCart.class);
        list_type = type;
        mContext.startActivity(intent);
    }

    /**
     * Sets list_type to 2, so after loading, getList looks for reduced_sku among the reduced-price
     * goods to pick the tab.
     */
    public static void open(Context mContext,String reduce_sku) {
        Intent intent = new Intent(mContext, ActivityCart.class);
        sku_id = reduce_sku;
        list_type = 2;
        mContext.startActivity(intent);
    }

    /**
     * Registers the refresh receiver each time the screen starts; onDestroy unregisters it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_CODE_REFRESH);
        // On API 33 and later the flagged overload is used, and RECEIVER_NOT_EXPORTED keeps other
        // apps from delivering this action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads without the progress dialog; isRefresh is reset so that only one resume is
        // skipped.
        if(isRefresh) {
            getList(true);
        }
        isRefresh = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the shared ShopCartItemManager instance whenever the screen leaves the foreground;
        // getList also drops it before giving the adapter a new list.
        ShopCartItemManager.deleteInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration from onStart and the EventBus registration from
        // onCreate.
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page name is set before super.onCreate.
        super.setPageName(BI_PAGE_NAME);
        super.onCreate(savedInstanceState);
        hideSoftInputOutsideEditText();
        this.setContentView(R.layout.activity_cart_new);
        // The first load shows the progress dialog; onResume then reloads again without it unless
        // open cleared isRefresh.
        getList(false);
        // Registers for ShopCartMessage and CountDownEvent, both handled on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * 点击tab自动勾选分组商品
     */
    private void changeGroupState(boolean isMakeDownList) {
        // Recomputes each group's selected flag: a group counts as selected only when all its
        // goods are selected. In reduced mode, goods with priceReduction other than 1 are ignored
        // and groups without reduced goods are skipped, so their flag is left unchanged. For
        // example, take a group with goods A (selected, reduced) and B (unselected, not reduced).
        // It becomes selected on the reduced tab but unselected on the all tab.
        for (ShoppingCartBean.Data.Shoplist tmpList :
                mDatas) {
            boolean isGroupChecked = true;
            if (isMakeDownList && !tmpList.getHasMakeDown()) {
                continue;
            }
            for (ShoppingCartBean.Data.Goods tmpGoods :
                    tmpList.goodsList) {
                // Reads the adapter's flag rather than the parameter; the radio listener sets
                // mAdapter.isMakeDownList just before calling this, so the two agree.
                if (!mAdapter.isMakeDownList) {
                    if (tmpGoods.isChildSelected()) {

                    } else {
                        isGroupChecked = false;
                        break;
                    }
                } else {
                    if (tmpGoods.isChildSelected() || tmpGoods.priceReduction != 1) {

                    } else {
                        isGroupChecked = false;
                        break;
                    }
                }
            }
            tmpList.setIsGroupSelected(isGroupChecked);
        }
    }

    @Override
    protected void getViews() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        rbMakeDown = (RadioButton) findViewById(R.id.radioButton_makeDown);
        radioButtonAll = (RadioButton) findViewById(R.id.radioButton_all);
        ll = (LinearLayout) findViewById(R.id.liner_layout);
        // Returning true consumes every touch, so while this overlay is visible nothing behind it
        // receives taps or scrolls.
        ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mAdapter = new ShopCartAdapter(this);
        mAdapter.setOnShoppingCartChangeListener(new ShopCartAdapter.OnShoppingCartChangeListener() {
            @Override
            public void onDataChange(String selectCount, String selectMoney, String hint,
                                     List<OrderCalcuPriceModel.AmountComment> amountComment) {
                // When nothing is selected, the empty or non-empty state is re-evaluated from
                // mDatas.
                if (Integer.parseInt(selectCount) == 0) {
                    updateListview();
                }
                totalPrice.setText("¥ " + selectMoney);
                // An empty hint leaves the previous hint text and visibility as they were.
                if (!TextUtils.isEmpty(hint)) {
                    textPriceHint.setVisibility(View.VISIBLE);
                    textPriceHint.setText(hint);
                }

                // Each entry becomes title, "¥ " and amount, followed by two spaces. For example,
                // title "Discount" with amount "10" adds "Discount¥ 10  ". With no entries the row
                // is hidden.
                StringBuffer stringBuffer = new StringBuffer();
                if (amountComment != null && amountComment.size() > 0) {
                    for (int i = 0; i < amountComment.size(); i++) {
                        stringBuffer.append(String.format("%s%s  ", amountComment.get(i).title,
                                "¥ " + amountComment.get(i).amount));
                    }
                    mLlCartSumAndReducePrice.setVisibility(View.VISIBLE);
                    mTvSumPrice.setText(stringBuffer);
                } else {
                    mLlCartSumAndReducePrice.setVisibility(View.GONE);
                }
            }

            @Override
            public void onVipTips(String tip_info, String tip_title, final String url) {
                // The tip is shown only when the info, title and url are all non-empty. A tap
                // hides it and then opens the url.
                if (TextUtils.isEmpty(tip_info) || TextUtils.isEmpty(tip_title) || TextUtils.isEmpty(url)) {
                    layout_vip_tips.setVisibility(View.GONE);
                } else {
                    layout_vip_tips.setVisibility(View.VISIBLE);
                    tvTipLeft.setText(tip_info);
                    tvTipRight.setText(tip_title);
                    layout_vip_tips.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            layout_vip_tips.setVisibility(View.GONE);
                            SchemeUtils.openSchemeNew(ActivityCart.this, url);
                        }
                    });
                }

            }

            @Override
            public void onSelectItem(boolean isSelectedAll) {
                ivSelectAll.setChecked(isSelectedAll);
                if (isSelectedAll) {
                    ivSelectAll.setBackgroundResource(R.drawable.icon_cart_selector_selected);
                } else {
                    ivSelectAll.setBackgroundResource(R.drawable.icon_cart_selector_default);
                }
            }

            @Override
            public void onRemoveMakeDownGoods() {
                /**
                 * 降价商品数量减一
                 */
                makeDownCount--;
                rbMakeDown.setText("降价(" + makeDownCount + ")");
            }

            @Override
            public void onNotice() {
                // The adapter can disable select-all; getList re-enables it only when some goods
                // are selectable.
                ivSelectAll.setEnabled(false);
                ivSelectAll.setBackgroundResource(R.drawable.icon_cart_selector_disable);

            }
        });
        listView = $(R.id.listView);
        listView.setDivider(null);
        // Pull-to-refresh reloads without the progress dialog.
        listView.setOnRefreshListener(new RefreshListViewForShopCart.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                getList(true);
                ivSelectAll.clearFocus();
            }
        });

        // Header order in the list: banner, empty-cart placeholder, quality header, coupon tip
        // header, then the optional follow guide. The banner ratio stays 0 until initHeadView gets
        // valid banners.
        headView = LayoutInflater.from(this).inflate(R.layout.cart_head_view_banner, null);
        FixValueFrameLayoutForScaleHeight fixLayout = (FixValueFrameLayoutForScaleHeight) headView
                .findViewById(R.id.layout_banner);
        fixLayout.setRatio(0);
        headEmpty = LayoutInflater.from(this).inflate(R.layout.layout_cart_empty_head, null);
        listView.addHeaderView(headView);
        listView.addHeaderView(headEmpty);

        mHeaderRealGoodsView = LayoutInflater.from(HiGo.getInstance()).inflate(R.layout.view_cart_header, null);
        // Binds mIvCartRealSecurity, which getList sizes and loads when the response has quality
        // identification data.
        getHeaderView(mHeaderRealGoodsView);
        listView.addHeaderView(mHeaderRealGoodsView);
        mHeaderTipView = LayoutInflater.from(HiGo.getInstance()).inflate(R.layout.view_cart_header_tip, null);
        // This must run before the guide check below, because that check reads mRlCartMessage,
        // which is assigned here.
        getHeaderTipView(mHeaderTipView);
        listView.addHeaderView(mHeaderTipView);

        //关注公众号引导
        headGuildFollow = LayoutInflater.from(this).inflate(R.layout.guide_follow_layout, null);
        View guideRootView = (View) headGuildFollow.findViewById(R.id.guide_root_view);
        TextView guideTipsTv = (TextView) headGuildFollow.findViewById(R.id.guide_tips);
        View closeTipsBtn =headGuildFollow.findViewById(R.id.close_tip);
        // The guide header is added only when the saved config shows the user is not both
        // connected and following, the tip text is non-empty, and the coupon tip is hidden. A
        // missing or unparseable config adds nothing.
        AccountWeixinConfModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), CommonPreference
                .getAccountWeixinConfResponse(), AccountWeixinConfModel
                .class);
        if (model != null && model.data != null) {
            String tips = model.data.shopping_trolley_desc;
            if ((model.data.weixin_connect_status != 1 || model.data.fw_follow_status != 1) && !TextUtils.isEmpty(tips)
                    && mRlCartMessage.getVisibility() == View.GONE) {
                guideTipsTv.setText(tips);
                listView.addHeaderView(headGuildFollow);
            }
        }

        // Closing removes the guide header for the rest of this screen's life;
        // getOrderCalcuPriceModel also removes it when a coupon tip appears.
        closeTipsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.removeHeaderView(headGuildFollow);
                mAdapter.notifyDataSetChanged();
            }
        });

        guideRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityFollowWeChatTutorial.open(ActivityCart.this);
            }
        });

        listView.setAdapter(mAdapter);
        listView.setCanLoadMore(false);
        listView.setGroupIndicator(null);
        // Group clicks are consumed, so groups cannot be collapsed by tapping; expandAllGroup
        // opens them after each load.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition,
                                        int childPosition, long id) {
                // Positions index mDatas directly, so the synthetic invalid group (the last group)
                // also opens goods detail.
                String goodsId = mDatas.get(groupPosition).goodsList.get(childPosition).goodsId;
                ActivityGoodInfo.open(ActivityCart.this, goodsId);
                return false;
            }
        });

        listView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Only rows carrying the adapter's parent and child position tags open the delete
                // dialog. The long press is consumed either way, so it never also counts as a
                // click.
                if (view != null && mAdapter != null && view.getTag() != null) {
                    int parentPosition = (int) view.getTag(R.id.parentView);
                    int childPosition = (int) view.getTag(R.id.childView);
                    mAdapter.showDelDialog(parentPosition, childPosition);
                }
                return true;
            }
        });
        totalPrice = $(R.id.totalPrice);
        textPriceHint = $(R.id.text_price_hint);
        bnConfirm = $(R.id.bnConfirm);
        // Select-all checkbox; its checked state and background are driven both by the adapter
        // callbacks and by the tab logic below.
        ivSelectAll = (CheckBox) $(R.id.ivSelectAll);
        emptyText = $(R.id.emptyText);
        linearLayout = $(R.id.liner_layout);
        bottomLayout = $(R.id.bottomLayout);
        toolbar = $(R.id.toolbar);
        //设置标题
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        //设置toolbar上面图片
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));

        //点击toolbar居左的图标返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layout_vip_tips = (RelativeLayout) findViewById(R.id.layout_vip_tips);
        tvTipLeft = (TextView) findViewById(R.id.tv_tips_left);
        tvTipRight = (TextView) findViewById(R.id.tv_tips_right);

        mLlCartSumAndReducePrice = (LinearLayout) findViewById(R.id.ll_cart_sum_and_reduce_price);
        mTvSumPrice = (TextView) findViewById(R.id.tv_cart_sum_price);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Remembered across callbacks; an id other than the two tabs keeps the previous mode.
            boolean isMakeDownList = false;

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (mDatas == null) {
                    return;
                }
                switch (checkedId) {
                    case R.id.radioButton_all:
                        // Leaving for the all tab always hides the empty-reduced overlay.
                        ll.setVisibility(View.GONE);
                        isMakeDownList = false;
                        break;
                    case R.id.radioButton_makeDown:
                        isMakeDownList = true;
                        break;
                }
                // Set before changeGroupState, which reads the adapter's flag.
                mAdapter.isMakeDownList = isMakeDownList;
                changeGroupState(isMakeDownList);

                // On the reduced tab with no reduced goods, select-all is cleared and
                // updateListview shows the overlay. Otherwise the checkbox mirrors whether every
                // group is selected in the current mode.
                if (makeDownCount == 0 && isMakeDownList) {
                    ivSelectAll.setChecked(false);
                    ivSelectAll.setBackgroundResource(R.drawable.icon_cart_selector_default);
                } else {
                    ivSelectAll.setChecked(ShoppingCartBiz.isSelectAllGroup(mDatas, isMakeDownList));
                    if (ShoppingCartBiz.isSelectAllGroup(mDatas, isMakeDownList)) {
                        ivSelectAll.setBackgroundResource(R.drawable.icon_cart_selector_selected);
                    } else {
                        ivSelectAll.setBackgroundResource(R.drawable.icon_cart_selector_default);
                    }
                }
                updateListview(makeDownCount, isMakeDownList);

                // The adapter's select-all flag follows the checkbox as set just above.
                mAdapter.isSelectAll = ivSelectAll.isChecked();

                // Each tab switch scrolls back to the top and redraws the list.
                listView.setSelection(0);
                mAdapter.notifyDataSetChanged();
                Log.d("qiaopc", "click22");
            }
        });
    }

    public void getOrderCalcuPriceModel(OrderCalcuPriceModel orderCalcuPriceModel) {
        // The model is stored as given. The tip changes only when coupon info is present: if both
        // title and desc are empty the tip is hidden; otherwise the follow guide is removed and
        // the coupon tip is shown in its place.
        mOrderCalcuPriceModel = orderCalcuPriceModel;
        if (mOrderCalcuPriceModel != null && mOrderCalcuPriceModel.data != null && mOrderCalcuPriceModel.data
                .platform_coupon_info != null) {
            if (TextUtils.isEmpty(mOrderCalcuPriceModel.data.platform_coupon_info.title) && TextUtils.isEmpty
                    (mOrderCalcuPriceModel.data.platform_coupon_info.desc)) {
                dismissTip();
            } else {
                listView.removeHeaderView(headGuildFollow);
                setPlatformCouponInfo(mOrderCalcuPriceModel.data.platform_coupon_info);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void getHeaderView(View view) {
        mIvCartRealSecurity = (ImageView) view.findViewById(R.id.iv_cart_real_security);

    }

    private void getHeaderTipView(View view) {
        // Binds the coupon tip views; the close button only hides the tip, and the next load or
        // coupon update can show it again.
        mRlCartMessage = (RelativeLayout) view.findViewById(R.id.rl_cart_top_dialog);
        mTvCartMessageContent = (TextView) view.findViewById(R.id.tv_cart_message_content);
        mTvCartMessageSource = (TextView) view.findViewById(R.id.tv_cart_message_source);
        mIvCartMessageClose = (ImageView) view.findViewById(R.id.iv_cart_close_message);
        mIvCartMessageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissTip();
            }
        });

    }

    @Override
    protected void initViews() {
    }


    /**
     * 物理键盘 返回键的处理 针对sku和dialog的兼容
     */
    @Override
    public void onBackPressed() {
        // A visible material dialog is closed first, then the sku picker gets the back press, and
        // only when neither is open does back leave the screen.
        if (NewMaterialDialog.isShowing(this)) {
            NewMaterialDialog.getDlgView(this).dismiss();
        } else if (GoodsSkuPicker.isShowing(this)) {
            GoodsSkuPicker.onBackPressed(this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Switches between the empty placeholder and the list with its bottom bar, based only on
     * whether mDatas has groups. Pull-to-refresh is turned off while empty.
     */
    private void updateListview() {
        if (listView != null) {
            if (mDatas == null || mDatas.size() == 0) {

                /**
                 * 先显示空页面
                 */
                headEmpty.findViewById(R.id.liner_layout).setVisibility(View.VISIBLE);
                /**
                 * 再隐藏底部布局
                 */
                bottomLayout.setVisibility(View.GONE);
                listView.setCanRefresh(false);
            } else {
                headEmpty.findViewById(R.id.liner_layout).setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                listView.setCanRefresh(true);
            }
        }
    }
    
        /**
         * Like the no-argument version, but the reduced tab with count 0 also counts as empty. In
         * that case the touch-blocking overlay is shown and the follow guide is hidden; the
         * non-empty branch reverses all of this.
         */
        private void updateListview(int count, boolean isMakeDownPressed) {
        if (listView != null) {
            if (mDatas == null || mDatas.size() == 0 || (count == 0 && isMakeDownPressed)) {
                if (isMakeDownPressed) {
                    ll.setVisibility(View.VISIBLE);
                }
                headEmpty.findViewById(R.id.liner_layout).setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                listView.setCanRefresh(false);
                if (headGuildFollow != null) {
                    View view = (View) headGuildFollow.findViewById(R.id.guide_root_view);
                    view.setVisibility(View.GONE);
                }
            } else {
                ll.setVisibility(View.GONE);
                headEmpty.findViewById(R.id.liner_layout).setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                listView.setCanRefresh(true);
                if (headGuildFollow != null) {
                    View view = (View) headGuildFollow.findViewById(R.id.guide_root_view);
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void setListeners() {
        // Select-all and confirm share the adapter's click listener; if the adapter returns null,
        // neither button gets a handler.
        View.OnClickListener listener = mAdapter.getAdapterListener();
        if (listener != null) {
            ivSelectAll.setOnClickListener(listener);
            bnConfirm.setOnClickListener(listener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdapterChanged(ShopCartMessage messageEvent) {
        // Only the message "1" triggers a reload, and it runs without the progress dialog.
        if (messageEvent.getMessage().equals("1")) {
            getList(true);
        }
    }

    private void getList(final boolean isRefresh) {
        // When login is needed, no request is made. A login screen is started once under request
        // code 89, and onActivityResult either reloads or closes.
        if (HiGo.getInstance().needToLogin()) {
            if (!mLoginPending) {
                mLoginPending = true;
                Intent intent = new Intent(this, ActivityLogin.class);
                startActivityForResult(intent, 89);
            }
            return;
        }

        // This parameter shadows the isRefresh field; false means a first or forced load with the
        // progress dialog.
        if (!isRefresh) {
            showDialog();
        }

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // GET of the cart list with no query parameters; both callbacks end the pull-to-refresh
        // animation.
        APIWrapper.get(this, nameValuePairs, ServerConfig.URL_SHOPPING_CART_GET_LIST, new RequestListener<String>() {

            @Override
            public void onException(RequestException e) {
                dismissDialog();
                listView.onRefreshComplete();
                ValnorixToast.showErrorMessage(e, "获取列表失败");
                // A failed load still records a show event, with an empty context.
                BIUtils.create()
                        .actionShow()
                        .setPage(BI_PAGE_NAME)
                        .setCtx("")
                        .execute();
            }

            @Override
            public void onComplete(String response) {
                dismissDialog();
                // The coupon tip is hidden on every successful response until
                // getOrderCalcuPriceModel or setPlatformCouponInfo shows it again.
                dismissTip();
                listView.onRefreshComplete();
                // A null result means the response did not parse and leads to the json_error toast
                // at the end.
                final ShoppingCartBean model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, ShoppingCartBean.class);
                if (model != null) {
                    if (model.code == 0 && model.data != null) {
                        if (model.data.quality_identification != null) {
                            final View.OnClickListener listener = new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.iv_cart_real_security:
                                            SchemeUtils.openScheme(ActivityCart.this, model.data
                                                    .quality_identification.url);
                                            break;
                                    }
                                }
                            };

                            if (model.data.quality_identification.image != null) {
                                if (!TextUtils.isEmpty(model.data.quality_identification.image.image_middle)) {
                                    ViewGroup.LayoutParams layoutParams = mIvCartRealSecurity.getLayoutParams();
                                    // The image spans the screen width and keeps the server
                                    // image's aspect ratio. For a 1080 px screen and a 750 x 150
                                    // image, the height is 1080 * 150 / 750 = 216. The
                                    // multiplication comes before the integer division.
                                    int lp_width = AppInfo.width;
                                    int lp_height = AppInfo.width * Integer.valueOf(model.data.quality_identification
                                            .image.image_height) / Integer.valueOf(model.data.quality_identification
                                            .image.image_width);
                                    layoutParams.width = lp_width;
                                    layoutParams.height = lp_height;
                                    mIvCartRealSecurity.setLayoutParams(layoutParams);
                                    ImageWrapper.with(HiGo.getInstance()).load(model.data.quality_identification
                                            .image.image_middle)
                                            .into(mIvCartRealSecurity);
                                }
                                // The click listener is attached whenever image data exists, even
                                // if no image URL was given.
                                mIvCartRealSecurity.setOnClickListener(listener);
                            }
                        }
                        // Counts are rebuilt from scratch on each response.
                        makeDownCount = 0;
                        boolean hasMakeDown = false;

                        //如果不存在有效列表和失效列表的数据，显示空页面（checkbox不可见）,底部button不可见
                        if (model.data.effectiveShoplist == null && model.data.invalidShoplist == null) {
                            headEmpty.findViewById(R.id.liner_layout).setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.GONE);
                            listView.setCanRefresh(false);

                            //如果购物车有效列表数据为空,失效列表非空，空页面占位不可见,底部button不可见
                        } else if (model.data.effectiveShoplist == null &&model.data.invalidShoplist != null) {
                            headEmpty.findViewById(R.id.liner_layout).setVisibility(View.INVISIBLE);
                            bottomLayout.setVisibility(View.GONE);
                            listView.setCanRefresh(true);
                        } else {
                            headEmpty.findViewById(R.id.liner_layout).setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.VISIBLE);
                            listView.setCanRefresh(true);
                        }

                        if (model.data.effectiveShoplist != null) {
                            // 判断是否有降价商品
                            for (int i = 0; i < model.data.effectiveShoplist.size(); i++) {
                                // hasMakeDown is reset for each group, so after the loop it holds
                                // only the last effective group's value, and the no-sku tab choice
                                // below reads that value. For example, groups [A: one reduced] and
                                // [B: none] give makeDownCount 1, A flagged, B not, and
                                // hasMakeDown false.
                                hasMakeDown = false;
                                for (ShoppingCartBean.Data.Goods tmpGoods :
                                        model.data.effectiveShoplist.get(i).goodsList) {
                                    if (tmpGoods.priceReduction == 1) {
                                        hasMakeDown = true;
                                        makeDownCount++;
                                    }
                                }
                                model.data.effectiveShoplist.get(i).setHasMakeDown(hasMakeDown);
                            }
                        }

                        rbMakeDown.setText("降价(" + makeDownCount + ")");
                        // Select-all starts cleared on each load; the tab listener and adapter
                        // callbacks set it again.
                        ivSelectAll.setChecked(false);
                        ivSelectAll.setBackgroundResource(R.drawable.icon_cart_selector_default);
                        //重置全选

                        if (model.data.effectiveShoplist != null) {

                            //购物车列表为有效Shoplist数据数据
                            mDatas = model.data.effectiveShoplist;
                            //如果有失效数据,有效数据下方显示失效数据
                            if (model.data.invalidShoplist != null) {
                                prepareInvalidData(model);
                            }
                            // The shared item manager is dropped before the adapter gets the new
                            // list and rebuilds its check state.
                            ShopCartItemManager.deleteInstance();
                            mAdapter.setSkuList(items);
                            mAdapter.setList(mDatas);
                            mAdapter.refreshCheckState();
                        } else {
                            //如果有效数据为空 invalidShoplist为非空（有失效数据）
                            mDatas = new ArrayList<ShoppingCartBean.Data.Shoplist>();
                            if (model.data.invalidShoplist != null) {
                                prepareInvalidData(model);
                            } else {
                                //显示空页面
                                headEmpty.findViewById(R.id.liner_layout).setVisibility(View.VISIBLE);
                                listView.setCanRefresh(false);
                                bottomLayout.setVisibility(View.GONE);
                            }
                            mAdapter.setSkuList(items);
                            mAdapter.setList(mDatas);
                            mAdapter.refreshCheckState();
                        }
                        // The banner header and recommendation footer are rebuilt from each
                        // response.
                        initHeadView(model.data.banners);
                        if (listView.getFooterViewsCount() == 0 && model.data.guessShoplist != null &&
                                mDatas.size() <= 20) {

                        }
                        initFootView(model);
                        mAdapter.notifyDataSetChanged();
                        // Expanding comes after notifyDataSetChanged so the adapter already
                        // reports the new group count.
                        expandAllGroup();
                        // isNotice and goods are reset on every load. isNotice counts goods that
                        // cannot be selected and goods counts all goods. The select-all box is
                        // disabled when the two totals are equal.
                        isNotice = 0;
                        goods = 0;
                        // mDatas also holds the invalid group, so its goods count here too. For
                        // example, two goods that are both unselectable disable select-all, while
                        // three goods with one unselectable enable it.
                        for (int i = 0; i < mDatas.size(); i++) {
                            for (int j = 0; j < mDatas.get(i).goodsList.size(); j++) {
                                if (mDatas.get(i).goodsList.get(j).advance_notice
                                        .advance_notice_status != 0 || mDatas.get(i).goodsList.get(j)
                                        .is_can_selected == 0) {
                                    isNotice++;
                                }
                                goods++;
                            }
                        }
                        if (goods == isNotice) {
                            ivSelectAll.setEnabled(false);
                            ivSelectAll.setBackgroundResource(R.drawable.icon_cart_selector_disable);
                        } else {
                            ivSelectAll.setEnabled(true);
                        }
                        // The show event's context lists every sku in the cart.
                        BIUtils.create()
                                .actionShow()
                                .setPage(BI_PAGE_NAME)
                                .setCtx(getCtxString(model))
                                .execute();
                        // Choosing a tab fires the radio listener, which applies the tab's
                        // selection and empty state.
                        if (list_type == 0) {
                            radioGroup.check(R.id.radioButton_all);
                        } else if (list_type == 1) {
                            radioGroup.check(R.id.radioButton_makeDown);
                        } else {
                            // A nonzero sku_id is compared with reduced-price goods in the
                            // effective list in order; the return ends the callback as soon as a
                            // tab is chosen.
                            if (sku_id != null && Integer.parseInt(sku_id) != 0) {
                                for (int i = 0; i < model.data.effectiveShoplist.size(); i++) {
                                    for (ShoppingCartBean.Data.Goods tmpGoods : model
                                            .data.effectiveShoplist.get(i).goodsList) {
                                        if (tmpGoods.priceReduction == 1) {
                                            if (TextUtils.equals(sku_id, tmpGoods.skuId)) {
                                                radioGroup.check(R.id.radioButton_makeDown);
                                                return;
                                            } else {
                                                radioGroup.check(R.id.radioButton_all);
                                                return;
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Without a sku, the reduced tab is picked from hasMakeDown as
                                // left by the counting loop.
                                if (hasMakeDown) {
                                    radioGroup.check(R.id.radioButton_makeDown);
                                } else {
                                    radioGroup.check(R.id.radioButton_all);
                                }
                            }
                        }
                    } else {
                        // A non-zero code or missing data stretches the empty view over the whole
                        // screen and hides the bottom bar.
                        makeEmptyViewFullMatchParent();
                    }
                } else {
                    ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                }
            }
        });
    }

    private void initHeadView(List<MineCenterModel.Banner> banners) {
        // The banner shows only when the first banner has a positive width and height and a poster
        // URL. Its height ratio is height / width; for example, 300 / 750 gives 0.4. Otherwise it
        // is hidden with ratio 0. The page indicator is visible only with more than one banner.
        FixValueFrameLayoutForScaleHeight fixLayout = (FixValueFrameLayoutForScaleHeight) headView
                .findViewById(R.id.layout_banner);
        if (banners == null || banners.size() == 0) {
            fixLayout.setVisibility(View.GONE);
            fixLayout.setRatio(0);
        } else if (banners.get(0) != null && banners.get(0).image != null && banners.get(0)
                .image.image_width > 0 && banners.get(0).image.image_height > 0 && !TextUtils.isEmpty
                (banners.get(0).image.image_poster)) {
            fixLayout.setVisibility(View.VISIBLE);
            fixLayout.setRatio((float) banners.get(0).image.image_height / (float) banners.get(0)
                    .image.image_width);
            ViewPager viewPager = (ViewPager) fixLayout.findViewById(R.id.bannerImages);
            CirPageIndicator indicator = (CirPageIndicator) fixLayout.findViewById(R.id.cirPageIndicator);

            HeaderAdapter adapter = new HeaderAdapter(banners);
            viewPager.setAdapter(adapter);
            indicator.setViewPager(viewPager);

            if (banners.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.INVISIBLE);
            }
        } else {
            fixLayout.setVisibility(View.GONE);
            fixLayout.setRatio(0);
        }
    }

    private String getCtxString(ShoppingCartBean model) {
        // Joins invalid skus first and then effective skus with commas, then drops the trailing
        // comma. For example, skus 11 and 12 give "11,12". Any exception keeps whatever was joined
        // so far.
        String skuIDs = "";
        try {
            if (model.data.invalidShoplist != null) {
                for (ShoppingCartBean.Data.Shoplist mShoplist : model.data.invalidShoplist) {
                    for (ShoppingCartBean.Data.Goods mGoods : mShoplist.goodsList) {
                        skuIDs += mGoods.skuId + ",";
                    }
                }
            }
            if (model.data.effectiveShoplist != null) {
                for (ShoppingCartBean.Data.Shoplist mShoplist : model.data.effectiveShoplist) {
                    for (ShoppingCartBean.Data.Goods mGoods : mShoplist.goodsList) {
                        skuIDs += mGoods.skuId + ",";
                    }
                }
            }
            if (skuIDs.endsWith(",")) {
                skuIDs = skuIDs.substring(0, skuIDs.length() - 1).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String ctx = CTXBuilder.create().kv("sku_ids", skuIDs).build();

        return ctx;
    }


    /**
     * The coupon tip is shown or hidden by visibility only; its text is set in
     * setPlatformCouponInfo.
     */
    private void showTip() {
        mRlCartMessage.setVisibility(View.VISIBLE);
    }

    private void dismissTip() {
        mRlCartMessage.setVisibility(View.GONE);
    }

    public void setPlatformCouponInfo(OrderCalcuPriceModel.PlatformCouponInfo platformCouponInfo) {
        // The argument is dereferenced right away, so it must not be null. A title or desc that is
        // not empty fills the tip and shows it.
        this.mPlatformCouponInfo = platformCouponInfo;
        if (TextUtils.isEmpty(mPlatformCouponInfo.title) && TextUtils.isEmpty(mPlatformCouponInfo.desc)) {
            dismissTip();
        } else {
            mTvCartMessageSource.setText(mPlatformCouponInfo.title);
            mTvCartMessageContent.setText(mPlatformCouponInfo.desc);
            showTip();
        }
    }

    /**
     * 包装失效列表数据
     *
     * @param model
     */
    private void prepareInvalidData(ShoppingCartBean model) {
        // Flattens the goods of all invalid shops into one group of type 1, appended after the
        // effective groups. For example, invalid shops with 2 and 1 goods become one group of 3.
        List<ShoppingCartBean.Data.Goods> goodsList = new ArrayList<ShoppingCartBean.Data.Goods>();
        for (ShoppingCartBean.Data.Shoplist shoplist :
                model.data.invalidShoplist) {
            for (ShoppingCartBean.Data.Goods
                    goods :
                    shoplist.goodsList) {
                goodsList.add(goods);
            }
        }
        ShoppingCartBean.Data.Shoplist invalidGroup = new ShoppingCartBean.Data.Shoplist();
        invalidGroup.setType(1);
        invalidGroup.goodsList = goodsList;
        List<ShoppingCartBean.Data.Shoplist> temp1 = new ArrayList<ShoppingCartBean.Data.Shoplist>();
        temp1.add(invalidGroup);
        mDatas.addAll(temp1);
    }

    private void makeEmptyViewFullMatchParent() {
        // 负责设置空页面
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        linearLayout.setLayoutParams(params);
        bottomLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
    }

    private void initFootView(ShoppingCartBean model) {
        // The previous footer is removed before a new one is added, so reloads never stack
        // recommendation footers. The footer is added as not selectable.
        listView.removeFooterView(mRecommendView);
        mRecommendView = new ShopCartRecommendView(this);
        listView.addFooterView(mRecommendView, null, false);
        mRecommendView.setDatas(model.data.guessShoplist);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 89 matches the login request in getList. Success reloads with the dialog;
        // cancelling closes the cart, since it cannot be shown without login.
        if (requestCode == 89) {
            mLoginPending = false;
            if (resultCode == Activity.RESULT_OK) {
                getList(false);
            } else {
                finish();
            }
        }
    }

    /**
     * 默认展开所有分组
     */
    private void expandAllGroup() {
        // Every group, including the synthetic invalid one, is expanded.
        for (int i = 0; i < mDatas.size(); i++) {
            listView.expandGroup(i);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountDownFinished(CountDownEvent countDownEvent) {
        // Only code 1 reloads the cart, without the progress dialog.
        if (countDownEvent.code == 1) {
            getList(true);
        }
    }

    /**
     * Banner pager adapter that builds one ImageView per banner up front and adds or removes those
     * same views as pages come and go.
     */
    private class HeaderAdapter extends PagerAdapter {
        private ArrayList<ImageView> viewList;
        private List<MineCenterModel.Banner> banners;

        public HeaderAdapter(List<MineCenterModel.Banner> banners) {
            super();
            this.banners = banners;
            initViewList();
        }

        @Override
        public int getCount() {
            // The page count is the number of image views built, which equals the banner count.
            return viewList == null ? 0 : viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is its view, as returned by instantiateItem.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt view for the position is attached and returned as the page key.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        private void initViewList() {
            if (viewList == null) {
                viewList = new ArrayList<ImageView>();
            }
            // Clearing before filling keeps the view list at one entry per banner if it is
            // rebuilt.
            viewList.clear();
            for (int i = 0; i < banners.size(); i++) {
                ImageView imageview = getImageViewItem(i);
                viewList.add(imageview);
            }
        }

        private ImageView getImageViewItem(final int index) {
            ImageView imageview = new ImageView(ActivityCart.this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageview.setLayoutParams(params);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A null banner gets a blank view with no click handler. Otherwise the poster loads
            // only when its URL is present, and a tap opens the banner's scheme_url.
            if (banners.get(index) != null) {
                if (banners.get(index).image != null && !TextUtils.isEmpty(banners.get(index).image.image_poster)) {
                    ImageWrapper.with(HiGo.getInstance()).load(banners.get(index).image.image_poster).into(imageview);
                }
                imageview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SchemeUtils.openScheme(ActivityCart.this, banners.get(index).scheme_url);
                    }
                });
            }
            return imageview;
        }

    }
}
