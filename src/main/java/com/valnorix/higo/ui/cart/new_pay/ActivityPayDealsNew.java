/*
 * Runs the order-confirmation screen. It reads a JSON array of shops and skus from an Intent
 * extra, sends it to the confirm endpoint, and shows the returned shops in an expandable list with
 * an address header, a platform-coupon footer and the totals. Each change the user makes (express
 * option, shop coupon, platform coupon) is written back into the shop models. updateOrderData then
 * rebuilds shoppingJSONArray from those models and orderConfirm sends it again, which replaces
 * adapterShopModels. The settlement button rebuilds the same array and posts it with the coupon,
 * address and agreement flag to the create endpoint; on success it opens checkout and finishes.
 */
package com.valnorix.higo.ui.cart.new_pay;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.background.model.account.AddressItemModel;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.manager.HiGoIM;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.cart.PayModel;
import com.valnorix.higo.ui.cart.ViewEmptyFooter;
import com.valnorix.higo.ui.cart.ViewSelectMoneyPaperFooter;
import com.valnorix.higo.ui.cart.checkout_out.ActivityCheckout;
import com.valnorix.higo.ui.cart.money_paper.ActivitySelectMoneyPaper;
import com.valnorix.higo.ui.cart.money_paper.ActivitySelectShopMoneyPaper;
import com.valnorix.higo.ui.cart.money_paper.ViewNewSelectMoneyPageAllDlg;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.GoodsInfoViewNormal;
import com.valnorix.higo.ui.mine.new_mine_page.ActivityOrderList;
import com.valnorix.higo.ui.mine.order.OrderExpressInfo;
import com.valnorix.higo.ui.mine.order.ShopGroupsModel;
import com.valnorix.higo.ui.mine.order.SkuModel;
import com.valnorix.higo.ui.mine.wallet.ModelMoneyPaper;
import com.valnorix.higo.ui.setting.ActivityEditAddress;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.views.HGTipsSelectDlg;
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Activity 交易界面
 */
public class ActivityPayDealsNew extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the Intent extra key for the shopping JSON and as the request parameter name in
     * orderConfirm; submitOrder spells the same value as a literal.
     */
    private static final String kShopping = "shopping";

    /**
     * All three request codes end in updateAddress on RESULT_OK. This one is also passed to
     * ActivityEditAddress.openForResult when a confirm or create response returns one of the
     * address-related codes.
     */
    public static final int kToEditAddressRequestCode = 38;
    public static final int kToMyAddressRequestCode = 32;
    public static final int Resquest_code = 31;

    private HGTipsSelectDlg tipsDlg;
    /**
     * Created lazily by gotoOrderList and reused on later calls; onDestroy removes any pending
     * runnable so the delayed order-list launch cannot fire after this screen is destroyed.
     */
    private Handler handler;
    private Runnable runnable;
    private View rootView;
    private String pay_id;
    private int has_coupon = 0;
    private ExpandableListView listView;
    private DealShopListAdapter adapter;
    private View layoutAgreement;
    private View tvAgreement;

	/**
	 * Holds the shop list of the latest successful confirm response. It backs DealShopListAdapter
	 * and is the source that updateOrderData serialises. It is cleared and refilled in place
	 * rather than reassigned, so the adapter keeps reading the same list object.
	 */
	private ArrayList<OrderCreateShopModel> adapterShopModels = new ArrayList<>();

    /**
     * First comes from the account's default address, then is overwritten by addr_info of each
     * successful confirm response; passed to ActivityEditAddress when an address-related code
     * comes back.
     */
    private AddressItemModel addressItemModel;
    private ViewOrderConfirmAddress viewOrderConfirmAddress;
    /**
     * Points at whichever shop footer getChildView bound most recently, so onBackPressed can
     * dismiss it first when it reports isShow.
     */
    private ViewOrderConfirmShopFooter viewOrderConfirmShopFooter;

    /**
     * Request payload. It is parsed from the Intent first, then rebuilt by updateOrderData, which
     * writes only shop_id, an optional shop_coupon_id, and groups holding sku_id, quantity, remark
     * and the selected path_id.
     */
    private JSONArray shoppingJSONArray;
    private OrderCreateModel orderCreateModel;
    private ShareInfoModel shareInfoModel;
    private TextView totalPayView;

    private ViewSelectMoneyPaperFooter selectMoneyPaperFooter;
    /**
     * Platform coupon. It is null until a confirm response carries platform_coupon_info. An empty
     * id is sent as coupon_id "-1"; while it is null, no coupon_id is sent at all.
     */
    private ModelMoneyPaper selectMoneyPaper;
    /**
     * Gates the coupon footer click. Each successful confirm response sets it from whether a
     * coupon state can be shown, and non-address error codes set it false.
     */
    private boolean isMoneyPaper = true;
    /**
     * Static join-point descriptor built once in the static initializer; onClick wraps each click
     * in a JoinPoint from it and hands that to AspectHelper before its own logic.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    private String shoppingStr;
    private TextView textPriceHint;
    private String order_type;


    /**
     * Taken from fee_info.goods_amount_unshopcoupon and passed as a string to the platform-coupon
     * dialog.
     */
    private double goods_amount;//用于二级页面展示
    private TextView tvSystemNotice;

    /**
     * Create-response code on which submitOrder shows the message and schedules the order list
     * instead of opening checkout.
     */
    private final int hasCreateOrder_payFailed = 40902;

    /**
     * Read from the Intent in onCreate; it selects order_src "3" instead of "1" in submitOrder and
     * is forwarded to ActivityCheckout.open.
     */
    private boolean isBuyAtOnce = false;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ActivityPayDealsNew.java", ActivityPayDealsNew.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.cart.new_pay.ActivityPayDealsNew", "android.view.View", "view", "", "void"), 313);
    }

    public static void open(String shopping, Context activity, boolean isBuyAtOnce) {
        // Delegates with an empty order_type, which orderConfirm then leaves out of the request.
        open(shopping, activity, isBuyAtOnce, "");
    }

    public static void open(String shopping, Context activity, boolean isBuyAtOnce, String order_type) {
        // A null or empty payload only shows a toast, and no activity is started.
        if (TextUtils.isEmpty(shopping)) {
            ValnorixToast.makeShortText("\u8bf7\u6c42\u6570\u636e\u683c\u5f0f\u9519\u8bef");
        } else {
            Intent intent = new Intent(activity, ActivityPayDealsNew.class);
            intent.putExtra(kShopping, shopping);
            intent.putExtra("isBuyAtOnce", isBuyAtOnce);
            intent.putExtra("order_type", order_type);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateAddress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The payload is parsed before super.onCreate so that setPageName and setCtx already hold
        // the page name and sku ids when the base class's onCreate runs.
        hideSoftInputOutsideEditText();
        Intent intent = getIntent();
        shoppingStr = intent.getStringExtra(kShopping);
        try {
            // A malformed string, including an empty one, throws JSONException here; any other
            // exception from parsing is caught by the second handler, which finishes without a
            // toast.
            shoppingJSONArray = new JSONArray(shoppingStr);
        } catch (JSONException e) {
            e.printStackTrace();
            ValnorixToast.makeShortText("\u8bf7\u6c42\u6570\u636e\u683c\u5f0f\u9519\u8bef");
            finish();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        setPageName("A_OrderConfirm");
        if (shoppingJSONArray != null) {
            setCtx(CTXBuilder.create().kv("sku_ids", getSkuIDs(shoppingJSONArray)).build());
        }
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(shoppingStr)) {
            ValnorixToast.makeShortText("\u8bf7\u6c42\u6570\u636e\u683c\u5f0f\u9519\u8bef");
            finish();
        } else {
            // Extras are read only after the payload parsed successfully.
            isBuyAtOnce = intent.getBooleanExtra("isBuyAtOnce", false);
            order_type = intent.getStringExtra("order_type");
            setContentView(R.layout.activity_pay_deals_new);
            // The first confirm request carries the array exactly as parsed from the Intent,
            // without coupon_id, because selectMoneyPaper is still null.
            orderConfirm();
            addOrderConfirmParamsToH();
            upLoadBehaviorOrderConfirm();
        }
    }

    /**
     * Expects the Intent format, in which each element has a top-level "skus" array. Example:
     * [{"skus":[{"sku_id":"a"},{"sku_id":"b"}]},{"skus":[{"sku_id":"c"}]}] gives "a,b,c" after the
     * trailing comma is cut. An element that throws JSONException contributes only the ids
     * appended before the failure, and the loop carries on with later elements; an empty array
     * gives "".
     */
    private String getSkuIDs(JSONArray shoppingJSONArray) {
        String sukIDStr = "";
        for (int i = 0; i < shoppingJSONArray.length(); i++) {
            try {
                JSONObject mJSONObject = shoppingJSONArray.getJSONObject(i);
                JSONArray mJSONArray = mJSONObject.getJSONArray("skus");
                for (int j = 0; j < mJSONArray.length(); j++) {
                    String skuID = mJSONArray.getJSONObject(j).getString("sku_id");
                    sukIDStr = sukIDStr + skuID + ",";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (sukIDStr.endsWith(",")) {
            sukIDStr = sukIDStr.substring(0, sukIDStr.length() - 1);
        }
        return sukIDStr;
    }

    private void addOrderConfirmParamsToH() {
        String pageName = "A_order_ini";
        BIUtil.addParamsR(pageName);
    }

    private void upLoadBehaviorOrderConfirm() {
        BIUtils.create()
                .actionShow()
                .setPage("order_ini")
                .execute();
    }

    @Override
    protected void getViews() {
        listView = (ExpandableListView) findViewById(R.id.listview);
        listView.setOnScrollListener(new MyScrollListener());
        listView.setVerticalScrollBarEnabled(false);
        // These header and footer views are created here and attached to the list in initViews.
        viewOrderConfirmAddress = new ViewOrderConfirmAddress(this);
        selectMoneyPaperFooter = new ViewSelectMoneyPaperFooter(this);

        // Acts only while isMoneyPaper is true. It opens the platform-coupon dialog with
        // goods_amount, the current coupon and the serialised payload.
        selectMoneyPaperFooter.seletLayout.setOnClickListener(new View.OnClickListener() {
            private static JoinPoint.StaticPart onClickJoinPoint;

            static {
                // Builds this listener's own static join-point descriptor, used by its onClick
                // below.
                Factory factory = new Factory("ActivityPayDealsNew.java", MethodHandles.lookup().lookupClass());
                onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.cart.new_pay.ActivityPayDealsNew$1", "android.view.View", "view", "", "void"), 229);
            }

            @Override
            public void onClick(View view) {
                JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, view);
                AspectHelper.aspectOf().onClick(point);
                if (isMoneyPaper) {
                    ViewNewSelectMoneyPageAllDlg newViewSelectMoneyAllPage = ViewNewSelectMoneyPageAllDlg.showDlg(ActivityPayDealsNew.this);
                    newViewSelectMoneyAllPage.show();
                    newViewSelectMoneyAllPage.setData(goods_amount + "", selectMoneyPaper, shoppingJSONArray.toString(), "选择买手店通用券");
                    newViewSelectMoneyAllPage.ondigAllActionListener(new ViewNewSelectMoneyPageAllDlg.OnDigAllActionOkListener() {
                        @Override
                        public void onSelectShopMoneyPaperAllListener(String id, String faceValue, String batchId) {
                            // The chosen coupon is written into the existing selectMoneyPaper
                            // object in place. The footer label is updated at once, and
                            // orderConfirm then fetches the new totals from the server.
                            selectMoneyPaper.id = id;
                            selectMoneyPaper.face_value = faceValue;
                            selectMoneyPaper.batch_id = batchId;
                            // An empty id gives the grey no-coupon label and makes the next
                            // request send coupon_id "-1".
                            if (TextUtils.isEmpty(selectMoneyPaper.id)) {
                                selectMoneyPaperFooter.setMoneypaper("\u4e0d\u4f7f\u7528", R.color.text_color_cc, true);
                            } else {
                                selectMoneyPaperFooter.setMoneypaper("- " + StringUtil.formatMoneyUnit(selectMoneyPaper.face_value), R.color.common_red, true);
                            }
                            orderConfirm();
                        }
                    });

                }
            }
        });
        totalPayView = (TextView) findViewById(R.id.totalPay);
        textPriceHint = (TextView) findViewById(R.id.text_price_hint);
        tvSystemNotice = (TextView) findViewById(R.id.tv_pay_deals_system_notice);
        rootView = findViewById(R.id.deallayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("订单确认");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            private static JoinPoint.StaticPart onClickJoinPoint = null;

            static {
                // Builds the navigation listener's static join-point descriptor once, when the
                // class is initialised.
                initJoinPoints();
            }

            private static void initJoinPoints() {
                Factory factory = new Factory("ActivityPayDealsNew.java", MethodHandles.lookup().lookupClass());
                onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.cart.new_pay.ActivityPayDealsNew$2", "android.view.View", "v", "", "void"), 264);
            }

            @Override
            public void onClick(View v) {
                JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, v);
                AspectHelper.aspectOf().onClick(point);
                // The toolbar back arrow closes the screen directly, without the dialog checks
                // that onBackPressed makes.
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        // The address header and both footers are added before setAdapter. The coupon footer comes
        // first, then the empty footer that holds the agreement views.
        listView.addHeaderView(viewOrderConfirmAddress);
        listView.addFooterView(selectMoneyPaperFooter);
        ViewEmptyFooter viewEmptyFooter = new ViewEmptyFooter(this);
        listView.addFooterView(viewEmptyFooter);
        // submitOrder reads this layout's visibility and tag to decide whether to send
        // accept_registration_agreement and with what value.
        layoutAgreement = viewEmptyFooter.findViewById(R.id.layout_agreement);
        tvAgreement = viewEmptyFooter.findViewById(R.id.tv_agreement);
        adapter = new DealShopListAdapter();
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.settlement).setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
    }

    /**
     * Opens the order list with status 1 after 500 ms. The same runnable is reused, so repeated
     * calls simply post it again, and onDestroy can remove it.
     */
    private void gotoOrderList() {
        if (handler == null) {
            handler = new Handler();
        }
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ActivityPayDealsNew.this, ActivityOrderList.class);
                    intent.putExtra("status", 1);
                    startActivity(intent);
                }
            };
        }
        handler.postDelayed(runnable, 500);
    }

    /**
     * Runs on every onResume and after address-related results; a later confirm response replaces
     * addressItemModel with its own addr_info.
     */
    private void updateAddress() {
        addressItemModel = HiGo.getInstance().getAccount().getDefaultAddress();
        viewOrderConfirmAddress.updateData(addressItemModel);
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, view);
        AspectHelper.aspectOf().onClick(point);
        // Settlement is blocked only when the header's addr_id is exactly "-1". Otherwise the
        // payload is rebuilt from the current models, so remarks, express choices and shop coupons
        // are included, and then submitted.
        if (view.getId() == R.id.settlement) {
            if (viewOrderConfirmAddress != null && !TextUtils.isEmpty(viewOrderConfirmAddress.addr_id) && viewOrderConfirmAddress.addr_id.equals("-1")) {
                ValnorixToast.makeShortText("\u8fd8\u6ca1\u6709\u6dfb\u52a0\u5730\u5740");
            } else {
                updateOrderData();
                submitOrder();
            }
        } else if (view.getId() == R.id.tv_agreement) {
            // The agreement link opens the agreement URL from CommonPreference in a web view.
            ActivityWebView.open(CommonPreference.getAgreement(), "\u534f\u8bae\u4e8b\u5b9c", this);
        }
    }

    /**
     * Serialises adapterShopModels. Example: shop "s1" with one group of two skus whose second
     * express option is selected gives
     * {"groups":[{"skus":[{sku_id,quantity,remark},{...}],"path_id":<second option's
     * path_id>}],"shop_id":"s1"}. Only the first selected option is written, and shop_coupon_id is
     * written only when non-empty. A JSONException partway through still appends the partly filled
     * shop object.
     */
    private void updateOrderData() {
        shoppingJSONArray = new JSONArray();
        for (OrderCreateShopModel item : adapterShopModels) {
            JSONObject order = new JSONObject();
            try {
                JSONArray groups = new JSONArray();
                for (ShopGroupsModel group : item.groups) {
                    JSONArray skuArray = new JSONArray();
                    for (SkuModel sku : group.skus) {
                        JSONObject skuJSON = new JSONObject();
                        skuJSON.put("sku_id", sku.sku_id);
                        skuJSON.put("quantity", sku.shopping_quantity);
                        skuJSON.put("remark", sku.remark);
                        skuArray.put(skuJSON);
                    }

                    JSONObject skus = new JSONObject();
                    skus.put("skus", skuArray);
                    if (group.express_info != null && group.express_info.options != null) {
                        for (final OrderExpressInfo.ExpressOption option : group.express_info.options) {
                            if (option.selected) {
                                skus.put("path_id", option.path_id);
                                break;
                            }
                        }
                    }
                    groups.put(skus);
                }
                order.put("groups", groups);
                order.put("shop_id", item.shop_id);
                if (!TextUtils.isEmpty(item.shop_coupon_id)) {
                    order.put("shop_coupon_id", item.shop_coupon_id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            shoppingJSONArray.put(order);
        }
    }

    /**
     * Sends a GET with shopping, order_src "1", coupon_id (the coupon id, or "-1" for an empty id,
     * once a coupon exists) and order_type when set. The progress dialog is dismissed in both
     * callbacks, including after finish in the error branch.
     */
    private void orderConfirm() {
        showDialog();
        List<NameValuePair> nameValuePair = new ArrayList<>();
        nameValuePair.add(new BasicNameValuePair(kShopping, shoppingJSONArray.toString()));
        nameValuePair.add(new BasicNameValuePair("order_src", "1"));
        if (selectMoneyPaper != null) {
            if (TextUtils.isEmpty(selectMoneyPaper.id)) {
                nameValuePair.add(new BasicNameValuePair("coupon_id", "-1"));
            } else {
                nameValuePair.add(new BasicNameValuePair("coupon_id", selectMoneyPaper.id));
            }
        }
        if (!TextUtils.isEmpty(order_type)) {
            nameValuePair.add(new BasicNameValuePair("order_type", order_type));
        }
        APIWrapper.get(this, nameValuePair, ServerConfig.URL_ORDER_ORDER_CONFIRM, new RequestListener<OrderCreateModel>() {
            @Override
            public void onException(RequestException exception) {
                dismissDialog();
                ValnorixToast.showErrorMessage(exception, "\u63d0\u4ea4\u8ba2\u5355\u5931\u8d25");
            }

            @Override
            public void onComplete(OrderCreateModel model) {
                orderCreateModel = model;
                // Code 0 makes the page visible, but the data is used only when there is at least
                // one shop and its first shop has at least one group; otherwise only the
                // json_error text is shown.
                if (orderCreateModel != null && orderCreateModel.code == 0) {
                    rootView.setVisibility(View.VISIBLE);
                    if (orderCreateModel.data == null || orderCreateModel.data.shop_list == null || orderCreateModel.data.shop_list.size() <= 0 || orderCreateModel.data.shop_list.get(0).groups == null || orderCreateModel.data.shop_list.get(0).groups.size() <= 0) {
                        ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                    } else {
                        //成功
                        if (orderCreateModel.data.shop_list.get(0).groups.get(0) != null && orderCreateModel.data.shop_list.get(0).groups.get(0).skus != null) {
                            // The first sku's middle image of the first group is stored on HiGo.
                            HiGo.getInstance().showGoodImageUrl = orderCreateModel.data.shop_list.get(0).groups.get(0).skus.get(0).main_image.image_middle;
                        }
                        viewOrderConfirmAddress.setIdentityRequires(orderCreateModel.data.identity_requires);
                        addressItemModel = orderCreateModel.data.addr_info;
                        viewOrderConfirmAddress.updateData(addressItemModel);
                        for (int i = 0; i < orderCreateModel.data.shop_list.size(); i++) {
                            for (int j = 0; j < orderCreateModel.data.shop_list.get(i).groups.size(); j++) {
                                for (int k = 0; k < orderCreateModel.data.shop_list.get(i).groups.get(j).skus.size(); k++) {
                                    //保留上次填写的备注
                                    if (adapterShopModels != null && adapterShopModels.size() == orderCreateModel.data.shop_list.size()) {
                                        orderCreateModel.data.shop_list.get(i).groups.get(j).skus.get(k).remark = adapterShopModels.get(i).groups.get(j).skus.get(k).remark;
                                    }
                                }
                            }
                        }
                        // The list is refilled in place, then updateData notifies the adapter and
                        // expands every shop.
                        adapterShopModels.clear();
                        adapterShopModels.addAll(orderCreateModel.data.shop_list);
                        updateData();
                        totalPayView.setText("¥" + orderCreateModel.data.fee_info.show_amount);

                        //需要增加一个列表footer
                        if (orderCreateModel.data.order_confirm_tips != null && !TextUtils.isEmpty(orderCreateModel.data.order_confirm_tips)) {
                            View viewSpace = new View(HiGo.getInstance());
                            int height = DisplayUtil.dip2px(HiGo.getInstance(), 30.0F);
                            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                            viewSpace.setLayoutParams(layoutParams);
                            listView.addFooterView(viewSpace);
                            tvSystemNotice.setText(orderCreateModel.data.order_confirm_tips);
                            tvSystemNotice.setVisibility(View.VISIBLE);
                        }
                        // The price hint is shown only when amount_comment is non-empty and is
                        // hidden otherwise.
                        if (!TextUtils.isEmpty(orderCreateModel.data.fee_info.amount_comment)) {
                            textPriceHint.setVisibility(View.VISIBLE);
                            textPriceHint.setText(orderCreateModel.data.fee_info.amount_comment);
                        } else {
                            textPriceHint.setVisibility(View.GONE);
                        }
                        goods_amount = orderCreateModel.data.fee_info.goods_amount_unshopcoupon;

                        // Picks one of three footer states. If the server returns platform
                        // coupons, the first one becomes selectMoneyPaper, replacing any earlier
                        // pick, and the footer stays clickable. If none are returned but the user
                        // chose no coupon (empty id), the no-coupon label stays clickable.
                        // Otherwise the footer is disabled and isMoneyPaper becomes false.
                        if (orderCreateModel.data.platform_coupon_info != null && orderCreateModel.data.platform_coupon_info.size() != 0) {
                            selectMoneyPaper = orderCreateModel.data.platform_coupon_info.get(0);
                            if (TextUtils.isEmpty(selectMoneyPaper.id)) {
                                selectMoneyPaperFooter.setMoneypaper("\u4e0d\u4f7f\u7528", R.color.text_color_cc, true);
                            } else {
                                selectMoneyPaperFooter.setMoneypaper("- " + StringUtil.formatMoneyUnit(selectMoneyPaper.face_value), R.color.common_red, true);
                            }
                            isMoneyPaper = true;
                        } else if (selectMoneyPaper != null && TextUtils.isEmpty(selectMoneyPaper.id)) {
                            selectMoneyPaperFooter.setMoneypaper("\u4e0d\u4f7f\u7528", R.color.text_color_cc, true);
                            isMoneyPaper = true;
                        } else {
                            selectMoneyPaperFooter.setMoneypaper("暂无可用", R.color.text_color_cc, false);
                            isMoneyPaper = false;
                        }
                    }
                } else {
                    // These three codes show the server message and open address editing for
                    // result, passing the response code and its identity requirements.
                    if (orderCreateModel.code == 40912 || orderCreateModel.code == 40913 || orderCreateModel.code == 40911) {
                        ValnorixToast.makeShortText(model.message);
                        ActivityEditAddress.openForResult(ActivityPayDealsNew.this, addressItemModel, true, kToEditAddressRequestCode, orderCreateModel.code, orderCreateModel.data.identity_requires);//编辑地址
                    } else {
                        // Other non-zero codes disable the coupon footer; when a message is
                        // present it is shown and the screen closes.
                        isMoneyPaper = false;
                        selectMoneyPaperFooter.setMoneypaper("暂无可用", R.color.text_color_cc, false);
                        if (!TextUtils.isEmpty(orderCreateModel.message)) {
                            ValnorixToast.makeShortText(orderCreateModel.message);
                            finish();
                        }
                    }

                }
                dismissDialog();
            }
        });
    }

    /**
     * Callers must run updateOrderData first; onClick does so. The payload, coupon and agreement
     * rules match orderConfirm's, and mls_flag and addr_id are added on top.
     */
    private void submitOrder() {
        showDialog();
        List<NameValuePair> nameValuePair = new ArrayList<>();
        nameValuePair.add(new BasicNameValuePair("shopping", shoppingJSONArray.toString()));

        if (isBuyAtOnce) {
            // order_src distinguishes the buy-at-once entry, "3", from the default "1".
            nameValuePair.add(new BasicNameValuePair("order_src", "3"));
        } else {
            nameValuePair.add(new BasicNameValuePair("order_src", "1"));
        }

        if (selectMoneyPaper != null) {
            if (TextUtils.isEmpty(selectMoneyPaper.id)) {
                nameValuePair.add(new BasicNameValuePair("coupon_id", "-1"));
            } else {
                nameValuePair.add(new BasicNameValuePair("coupon_id", selectMoneyPaper.id));
            }
        }
        nameValuePair.add(new BasicNameValuePair("mls_flag", "20"));
        // The address id is taken from the header view, not from addressItemModel.
        nameValuePair.add(new BasicNameValuePair("addr_id", viewOrderConfirmAddress.addr_id));
        // The agreement flag is sent only while its layout is visible, using the layout's tag as
        // the value.
        if (layoutAgreement.getVisibility() == View.VISIBLE) {
            nameValuePair.add(new BasicNameValuePair("accept_registration_agreement", layoutAgreement.getTag().toString()));
        }
        APIWrapper.post(this, nameValuePair, ServerConfig.URL_ORDER_ORDER_CREATE_NEW, new RequestListener<String>() {
            @Override
            public void onException(RequestException exception) {
                dismissDialog();
                ValnorixToast.showErrorMessage(exception, "\u63d0\u4ea4\u8ba2\u5355\u5931\u8d25");
            }

            @Override
            public void onComplete(String response) {
                dismissDialog();
                // Parsing never throws here. A null model leads to the raw response text being
                // shown as the toast.
                PayModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, PayModel.class);
                // The deals refresh flag is set whenever any response arrives, whatever its code.
                HiGo.getInstance().setNeedRefreshDeals(true);
                if (model != null) {
                    if (model.code == 0) {
                        if (model.data != null) {
                            //成功
                            shareInfoModel = model.data.shareInfo;
                            has_coupon = model.data.has_coupon;
                            pay_id = model.data.pay_id;
                            HiGo.getInstance().getCartCount();
                            refreshGroupFriendListAndAllMyFriend();
                            sendBroadcast(new Intent("com.valnorix.higo.ui.cart.shopcart.activity.broadcast_code_refresh"));//通知购物车
                            ActivityCheckout.open(model, ActivityPayDealsNew.this, isBuyAtOnce);
                            if (model.data.data != null) {
                                BIUtil.onOrderInit(model.data.data.orderNo);
                            }
                            finish();
                        } else {
                            ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                        }
                    } else if (model.code == hasCreateOrder_payFailed) {
                        ValnorixToast.makeShortText(model.message);
                        // The screen stays open, and the order list opens after the delay set in
                        // gotoOrderList.
                        gotoOrderList();
                    } else if (model.code == 40912 || model.code == 40913 || model.code == 40911) {
                        ValnorixToast.makeShortText(model.message);
                        // The reason is this create response's code; the identity requirements
                        // come from the last confirm response.
                        ActivityEditAddress.openForResult(ActivityPayDealsNew.this, addressItemModel, true, kToEditAddressRequestCode, model.code, orderCreateModel.data.identity_requires);//编辑地址
                    } else {
                        // Any other code only shows the server message, leaving the screen as it
                        // was for another attempt.
                        ValnorixToast.makeShortText(model.message);
                    }
                } else {
                    ValnorixToast.makeShortText(response);
                }
            }
        });
    }

    private void refreshGroupFriendListAndAllMyFriend() {
        // Refreshes the IM group session list after a successful order.
        HiGoIM.getInstance().getGroupSessionManager().refresh();
    }

    private void updateData() {
        // Groups are expanded after every data change so that each shop's skus, express options
        // and footer stay visible.
        adapter.notifyDataSetChanged();
        for (int i = 0; i < adapterShopModels.size(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: first the shop footer popup, then the tips dialog, then the
        // normal back behaviour.
        if (viewOrderConfirmShopFooter != null && viewOrderConfirmShopFooter.isShow()) {
            viewOrderConfirmShopFooter.dismiss();
        } else {
            if (HGTipsSelectDlg.isShowing(this)) {
                tipsDlg.dismiss();
            } else {
                super.onBackPressed();
                finish();
            }
        }
    }

    /**
     * Only the coupon id is stored, on the first shop whose shop_id matches; an empty shop_id
     * skips the lookup. The payload is then rebuilt, so shop_coupon_id goes out with the
     * re-confirm.
     */
    private void updateShopCoupon(String shop_id, ModelMoneyPaper modelMoneyPaper) {
        if (!TextUtils.isEmpty(shop_id)) {
            for (OrderCreateShopModel shopModel : adapterShopModels) {
                if (shopModel.shop_id.equals(shop_id)) {
                    shopModel.shop_coupon_id = modelMoneyPaper.id;
                    break;
                }
            }
        }
        updateOrderData();
        orderConfirm();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A platform-coupon result mutates the existing selectMoneyPaper in place and updates the
        // footer label before re-confirming, the same as the dialog callback in getViews.
        if (requestCode == ActivitySelectMoneyPaper.KEY_SELECT_MONEY_PAPER) {
            if (resultCode == RESULT_OK) {
                selectMoneyPaper.id = data.getStringExtra("coupon_id");
                selectMoneyPaper.face_value = data.getStringExtra("value");
                selectMoneyPaper.batch_id = data.getStringExtra("batch_id");
                if (TextUtils.isEmpty(selectMoneyPaper.id)) {
                    selectMoneyPaperFooter.setMoneypaper("\u4e0d\u4f7f\u7528", R.color.text_color_cc, true);
                } else {
                    selectMoneyPaperFooter.setMoneypaper("- " + StringUtil.formatMoneyUnit(selectMoneyPaper.face_value), R.color.common_red, true);
                }
                orderConfirm();
            }
        } else if (requestCode == ActivitySelectShopMoneyPaper.KEY_SELECT_MONEY_PAPER) {
            // A shop-coupon result carries the shop id back and goes through updateShopCoupon, the
            // same as the footer's listener path.
            if (resultCode == RESULT_OK) {
                String shop_id = data.getStringExtra("shop_id");
                ModelMoneyPaper modelMoneyPaper = new ModelMoneyPaper();
                modelMoneyPaper.id = data.getStringExtra("coupon_id");
                modelMoneyPaper.face_value = data.getStringExtra("value");
                modelMoneyPaper.batch_id = data.getStringExtra("batch_id");
                updateShopCoupon(shop_id, modelMoneyPaper);
            }
        } else if (requestCode == kToEditAddressRequestCode) {
            // All three address request codes lead only to re-reading the default address; no
            // confirm request is sent here.
            if (resultCode == RESULT_OK) {
                updateAddress();
            }
        } else if (requestCode == Resquest_code) {
            if (resultCode == RESULT_OK) {
                updateAddress();
            }
        } else if (requestCode == kToMyAddressRequestCode) {
            if (resultCode == RESULT_OK) {
                updateAddress();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed order-list launch if it has not yet run.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Groups are shops. Each shop's children are flattened in order: for every ShopGroupsModel its
     * skus, then its express options, then one footer at the end. Example: group A with 2 skus and
     * 3 options plus group B with 1 sku and no express_info gives 7 children; 0-1 are skus, 2-4
     * options, 5 a sku, 6 the footer.
     */
    private class DealShopListAdapter extends BaseExpandableListAdapter implements ViewOrderConfirmShopFooter.OnActionOkListener {

        @Override
        public int getGroupCount() {
            return adapterShopModels.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int childCount = 0;
            List<ShopGroupsModel> groups = adapterShopModels.get(groupPosition).groups;
            //sku
            for (int i = 0; i < groups.size(); i++) {
                childCount += groups.get(i).skus.size();
                if (groups.get(i).express_info != null && groups.get(i).express_info.options != null) {
                    childCount += groups.get(i).express_info.options.size();
                }
            }
            // The extra 1 is the shop footer row, which every shop gets even when its groups are
            // empty.
            return childCount + 1;
        }

        /**
         * Walks the groups, keeping a running offset. In the example, position 5 passes group A
         * (offset becomes 2, then 5) and falls inside group B's skus, so it gives 0; position 6
         * runs past every group and gives 2, the footer.
         */
        @Override
        public int getChildType(int groupPosition, int childPosition) {
            List<ShopGroupsModel> groups = adapterShopModels.get(groupPosition).groups;
            int position = 0;
            //sku
            for (int i = 0; i < groups.size(); i++) {
                if (childPosition < groups.get(i).skus.size() + position) {
                    return 0;
                } else {
                    position += groups.get(i).skus.size();
                    if (groups.get(i).express_info != null && groups.get(i).express_info.options != null) {
                        if (childPosition >= position && childPosition < groups.get(i).express_info.options.size() + position) {
                            return 1;
                        }
                        position += groups.get(i).express_info.options.size();
                    }
                }
            }

            return 2;
        }

        @Override
        public int getChildTypeCount() {
            // Three view types make the list recycle a convertView only between rows of the same
            // type, which the casts in getChildView rely on.
            return 3;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return adapterShopModels.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return adapterShopModels.get(groupPosition).groups.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewOrderConfirmGroupView viewOrderConfirmGroupView;
            if (convertView == null) {
                viewOrderConfirmGroupView = new ViewOrderConfirmGroupView(ActivityPayDealsNew.this);
            } else {
                viewOrderConfirmGroupView = (ViewOrderConfirmGroupView) convertView;
            }
            viewOrderConfirmGroupView.setData(adapterShopModels.get(groupPosition));
            return viewOrderConfirmGroupView;
        }


        /**
         * Valid only for type-0 positions, using the same walk as getChildType. Example: position
         * 5 gives group B's sku 0 (5 minus offset 5).
         */
        private SkuModel getChildSkuModel(int groupPosition, int childPosition) {
            List<ShopGroupsModel> groups = adapterShopModels.get(groupPosition).groups;
            int position = 0;
            //sku
            for (int i = 0; i < groups.size(); i++) {
                if (childPosition < groups.get(i).skus.size() + position) {
                    return groups.get(i).skus.get(childPosition - position);
                } else {
                    position += groups.get(i).skus.size();
                    if (groups.get(i).express_info != null && groups.get(i).express_info.options != null) {
                        position += groups.get(i).express_info.options.size();
                    }
                }
            }
            return null;
        }

        /**
         * Valid only for type-1 positions. It returns a new wrapper whose options field is the
         * group's own list, not a copy, and whose temp_position is the index within it. Example:
         * position 3 gives group A's options with temp_position 1.
         */
        private OrderExpressInfo getChildExpressOptionList(int groupPosition, int childPosition) {
            List<ShopGroupsModel> groups = adapterShopModels.get(groupPosition).groups;
            int position = 0;
            //sku
            for (int i = 0; i < groups.size(); i++) {
                position += groups.get(i).skus.size();
                if (groups.get(i).express_info != null && groups.get(i).express_info.options != null) {
                    if (childPosition < groups.get(i).express_info.options.size() + position) {
                        OrderExpressInfo orderExpressInfo = new OrderExpressInfo();
                        orderExpressInfo.temp_position = childPosition - position;
                        orderExpressInfo.options = groups.get(i).express_info.options;
                        return orderExpressInfo;
                    }
                    position += groups.get(i).express_info.options.size();
                }
            }
            return null;
        }


        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The view is chosen from the child type: sku row, express option row or shop footer.
            int type = getChildType(groupPosition, childPosition);
            if (type == 0) {
                SkuModel skuModel = getChildSkuModel(groupPosition, childPosition);
                GoodsInfoViewNormal viewNormal;
                if (convertView == null) {
                    viewNormal = new GoodsInfoViewNormal(ActivityPayDealsNew.this);
                } else {
                    viewNormal = (GoodsInfoViewNormal) convertView;
                }
                viewNormal.setInfo(skuModel);
                // Sku rows allow remark editing on the sku model itself; updateOrderData later
                // reads sku.remark from it.
                viewNormal.setRemarkCanEdite(skuModel);
                return viewNormal;
            } else if (type == 1) {
                final OrderExpressInfo orderExpressInfo = getChildExpressOptionList(groupPosition, childPosition);
                View itemView = convertView;
                if (itemView == null) {
                    itemView = LayoutInflater.from(ActivityPayDealsNew.this).inflate(R.layout.item_express_list, null);
                }
                TextView tv_address = (TextView) itemView.findViewById(R.id.tv_address);
                ImageView iv_icon = (ImageView) itemView.findViewById(R.id.icon);
                RadioButton radioButton = (RadioButton) itemView.findViewById(R.id.selectImage);
                TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                TextView tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
                TextView tv_price = (TextView) itemView.findViewById(R.id.tv_price);
                if (orderExpressInfo != null && orderExpressInfo.options != null && orderExpressInfo.options.size() > orderExpressInfo.temp_position && orderExpressInfo.options.get(orderExpressInfo.temp_position) != null) {
                    final OrderExpressInfo.ExpressOption option = orderExpressInfo.options.get(orderExpressInfo.temp_position);
                    // The first option row shows the address block with the send_desc of whichever
                    // option is selected; the last row shows the divider line.
                    if (orderExpressInfo.temp_position == 0) {
                        itemView.findViewById(R.id.layout_address).setVisibility(View.VISIBLE);
                        for (OrderExpressInfo.ExpressOption op : orderExpressInfo.options) {
                            if (op.selected) {
                                tv_address.setText(op.send_desc);
                                break;
                            }
                        }
                    } else {
                        itemView.findViewById(R.id.layout_address).setVisibility(View.GONE);
                    }
                    if (orderExpressInfo.temp_position == orderExpressInfo.options.size() - 1) {
                        itemView.findViewById(R.id.line).setVisibility(View.VISIBLE);
                    } else {
                        itemView.findViewById(R.id.line).setVisibility(View.GONE);
                    }
                    tv_name.setText(option.name);
                    // The description joins eta_label and estimated_days directly, then appends
                    // express_fee_desc after a full-width comma when it is non-empty.
                    String desc = option.eta_label + option.estimated_days;
                    if (!TextUtils.isEmpty(option.express_fee_desc)) {
                        desc += ("，" + option.express_fee_desc);
                    }
                    tv_desc.setText(desc);
                    tv_price.setText(StringUtil.formatMoneyUnit(option.express_fee));
                    ImageWrapper.with(ActivityPayDealsNew.this).load(option.icon).into(iv_icon);
                    radioButton.setChecked(option.selected);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        private static JoinPoint.StaticPart onClickJoinPoint;

                        static {
                            Factory factory = new Factory("ActivityPayDealsNew.java", MethodHandles.lookup().lookupClass());
                            onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.cart.new_pay.ActivityPayDealsNew$DealShopListAdapter$1", "android.view.View", "view", "", "void"), 762);
                        }

                        @Override
                        public void onClick(View view) {
                            JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, view);
                            AspectHelper.aspectOf().onClick(point);
                            // The options list belongs to the shop model, so clearing every flag
                            // and setting this one changes adapterShopModels directly. The list is
                            // then redrawn and re-expanded, and the rebuilt payload carries this
                            // option's path_id to the re-confirm.
                            for (OrderExpressInfo.ExpressOption op : orderExpressInfo.options) {
                                op.selected = false;
                            }
                            orderExpressInfo.options.get(orderExpressInfo.temp_position).selected = true;

                            adapter.notifyDataSetChanged();
                            for (int i = 0; i < adapterShopModels.size(); i++) {
                                listView.expandGroup(i);
                            }
                            updateOrderData();
                            orderConfirm();
                        }
                    });
                }
                // Making the radio button non-clickable lets taps reach the row's own listener;
                // the button only shows the selected flag.
                radioButton.setClickable(false);
                return itemView;
            } else {
                // Reuses convertView only when it is a footer. The field is repointed on each bind
                // and the adapter is registered as the footer's coupon listener.
                viewOrderConfirmShopFooter = null;
                if (convertView != null && convertView instanceof ViewOrderConfirmShopFooter) {
                    viewOrderConfirmShopFooter = (ViewOrderConfirmShopFooter) convertView;
                } else {
                    viewOrderConfirmShopFooter = new ViewOrderConfirmShopFooter(ActivityPayDealsNew.this);
                }
                viewOrderConfirmShopFooter.setData(adapterShopModels.get(groupPosition));
                viewOrderConfirmShopFooter.onactionListener(this);
                return viewOrderConfirmShopFooter;
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows handle their own clicks, so the list never marks children as selected.
            return false;
        }

        @Override
        public void onSelectShopMoneyPaperListener(String id, String shopId, String faceValue, String batchId) {
            // Wraps the footer's chosen shop coupon and passes it to updateShopCoupon, which
            // re-confirms the order.
            ModelMoneyPaper modelMoneyPaper = new ModelMoneyPaper();
            modelMoneyPaper.id = id;
            modelMoneyPaper.face_value = faceValue;
            modelMoneyPaper.batch_id = batchId;

            updateShopCoupon(shopId, modelMoneyPaper);
        }
    }

    protected class MyScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When a drag starts, focus is cleared from any focused view, such as a remark field
            // being edited.
            if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
            }
        }
    }

    //隐藏键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns whether the keyboard was hidden. A null current focus throws inside the try and
        // is caught, which gives false.
        boolean hidden = false;
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                hidden = imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hidden;
    }
}
