/*
 * Shows the details of a merged-payment order looked up by pay id: status header with an optional
 * live countdown, a nested list of order entries, quality-guarantee banner, rights-protection
 * block, logistics entry and payment buttons. The launch helpers put the id in the intent,
 * onCreate reads it into pay_id and calls queryOrderInfo, whose success callback parses the
 * response into orderInfoModel and calls updateData to fill every view. The countdown keeps its
 * hours, minutes and seconds in fields that setTvStatus seeds and the timer's ticks decrement. A
 * button action from ViewOrderInfoAllPayButtons runs a runtime-permission round trip before
 * calling back into that view with getUnShowGoods.
 */
package com.valnorix.higo.ui.mine;

import com.valnorix.higo.utils.GsonUtil;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.new_order.OrderDiglog;
import com.valnorix.higo.ui.mine.order.OrderInfoModelNewSecond;
import com.valnorix.higo.ui.mine.order.OrderRightsProtection;
import com.valnorix.higo.ui.mine.order.ViewOrderInfoAllPayButtons;
import com.valnorix.higo.ui.mine.order.ViewOrderInfoButtons;
import com.valnorix.higo.ui.mine.order.ViewOrderInfoExpressHeader;
import com.valnorix.higo.ui.mine.order.ViewOrderInfoLogistics;
import com.valnorix.higo.ui.mine.order.ViewOrderInfoTotalFooter;
import com.valnorix.higo.ui.mine.order.ViewRightsProtection;
import com.valnorix.higo.ui.mine.order_logistics.ActivityLogistics;
import com.valnorix.higo.ui.push.PushTongJiUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.views.HGTipsDlg;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityOrderInfoForAllPay
        extends BaseActivity {
    /**
     * Shows the countdown text during a timed status, or the fixed subtitle text otherwise.
     */
    private TextView tvStatusCountDownTimer;
    private TextView tvStatusTitle;
    private RecyclerView rvShopParent, rvShop;
    /**
     * Stores the scalar result code the login screen is started with; onActivityResult matches it
     * to re-run the order query after a successful login.
     */
    private OrderRightsProtection orderRightsProtection, orderRightsView;
    public final static int SETTING_REQUEST = 0x12;
    public static int requestLoginCode = 0x65;
    private View container, statusBg;
    private TextView orderNumber, orderDate, copyOrderButton;
    private ImageView qualityGuarantee;
    /**
     * Holds the countdown that is running, or null when no countdown is running; only startTick
     * assigns it and only stopTick clears it.
     */
    private CountDownTimer mCountDownTimer;
    private HGGoodsReturnDlg goodsReturnDlg;
    private HGTipsDlg tipsDlg;
    /**
     * Copy of the order entries from the last successful response, cleared and refilled on each
     * one.
     */
    private List<OrderInfoModelNewSecond.DataBean.ListBean> orderInfoModels = new ArrayList<>();
    /**
     * Countdown state: setTvStatus seeds these from the remaining time, and ComputeTime lowers
     * them by one second on each tick.
     */
    private long msecond, mhour, mmin;
    /**
     * True when the screen was opened from a push notification, which changes where back and
     * toolbar navigation lead.
     */
    private boolean isFromNotify = false;
    /**
     * Payment id used as the query key; it comes from the notification extra "value" or from
     * kOrderId.
     */
    private String pay_id = "";
    /**
     * Order id taken from the response's order total, used for the logistics screen and the
     * analytics event.
     */
    private String order_id = "";
    public final static int PERMISSIONS_REQUEST = 0x15;
    private ViewOrderInfoExpressHeader headerView;
    private ViewOrderInfoTotalFooter totalFooter;
    private ViewOrderInfoAllPayButtons infoAllPayButtons;
    private ViewOrderInfoLogistics viewLogistics;
    private ViewOrderInfoButtons infoButtons;
    private ViewRightsProtection viewRightProtection;
    private static final String kOrderId = "key_order_id";
    private OrderInfoModelNewSecond orderInfoModel;
    /**
     * Seconds the countdown runs for, computed in setTvStatus and read when startTick builds the
     * timer.
     */
    private String timeDesc;
    private long timeSpace;

    /**
     * Each of the three launch helpers stores the id under kOrderId, the extra that onCreate
     * checks; this one reports its result to the fragment.
     */
    public static void openForResult(Fragment fragment, String orderId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ActivityOrderInfoForAllPay.class);
        intent.putExtra(kOrderId, orderId);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void open(Activity activity, String orderId, int requestCode) {
        Intent intent = new Intent(activity, ActivityOrderInfoForAllPay.class);
        intent.putExtra(kOrderId, orderId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Plain start with no result, usable from any Context.
     */
    public static void open(Context activity, String orderId) {
        Intent intent = new Intent(activity, ActivityOrderInfoForAllPay.class);
        intent.putExtra(kOrderId, orderId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //通知
        if (this.getIntent() != null) {
            // A notification launch is recognised only by the presence of the "value" extra, which
            // then becomes pay_id and is reported to the push statistics.
            Intent intent = this.getIntent();
            isFromNotify = intent.hasExtra("value");
            if (isFromNotify) {
                PushTongJiUtil.clickPush(intent);
                pay_id = intent.getStringExtra("value");
            }
        }
        if (isFromNotify) {
            queryOrderInfo();
        }//通知
        // If an intent carries both extras, the kOrderId value replaces pay_id and a second query
        // is issued. The request is asynchronous, so the layout set just below exists before the
        // response is handled.
        if (getIntent() != null && getIntent().hasExtra(kOrderId)) {
            pay_id = getIntent().getStringExtra(kOrderId);
            if (!TextUtils.isEmpty(pay_id)) {
                queryOrderInfo();
            }
        }
        setContentView(R.layout.activity_order_info_for_all_pay);
        // order_id is not assigned yet here, so this event gets the empty string it starts with.
        upLoadBehaviorOrderInfo();

    }

    private void upLoadBehaviorOrderInfo() {
        // Sends a page-show event for "order_detail" whose context holds the order id under the
        // key "order_id".
        BIUtils.create()
                .actionShow()
                .setPage("order_detail")
                .setCtx(CTXBuilder
                        .create()
                        .kv("order_id", order_id)
                        .build())
                .execute();
    }

    @Override
    protected void getViews() {
        headerView = (ViewOrderInfoExpressHeader) findViewById(R.id.headerView);
        infoAllPayButtons = (ViewOrderInfoAllPayButtons) findViewById(R.id.infoButtons);
        container = findViewById(R.id.sv_order_info_all);
        // Starts hidden so nothing shows until updateData has a usable model and makes it visible.
        container.setVisibility(View.GONE);
        tvStatusCountDownTimer = (TextView) findViewById(R.id.tv_status_count_down_timer);
        tvStatusTitle = (TextView) findViewById(R.id.tv_status_title);
        rvShopParent = (RecyclerView) findViewById(R.id.rv_shop_parent);
        qualityGuarantee = (ImageView) findViewById(R.id.quality_guarantee);
        View toolbar_navigation = findViewById(R.id.toolbar_navigation);
        statusBg = findViewById(R.id.status_bg);
        viewRightProtection = (ViewRightsProtection) findViewById(R.id.view_right_protection);
        viewLogistics = (ViewOrderInfoLogistics) findViewById(R.id.view_logistics);
        // The rights-protection view is registered as its own click listener.
        viewRightProtection.setOnClickListener(viewRightProtection);
        // The buttons view reports its data-change action here, which starts the permission check
        // that ends in getUnShowGoods.
        infoAllPayButtons.onChangeClick(new ViewOrderInfoAllPayButtons.OnChangeClickListener() {
            @Override
            public void onChangeDataListener() {
                getPermissions();
            }
        });

        toolbar_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whereToGo();
            }
        });
    }

    @Override
    protected void initViews() {
        // Before any response arrives orderInfoModel is null, so this call returns at the first
        // guard and the screen stays hidden.
        updateData();
    }

    private void updateData() {
        // Requires a model with data and a non-empty list; every read below uses the list's first
        // entry.
        if (orderInfoModel == null || orderInfoModel.getData() == null || orderInfoModel.getData().getList().isEmpty()) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        headerView.setData(orderInfoModel);
        OrderInfoModelNewSecond.DataBean.ListBean.ShopBean shop = new OrderInfoModelNewSecond.DataBean.ListBean.ShopBean();
        // Only the first list entry and its first shop are used; shop fields are copied only when
        // the shop list holds at least one element.
        if (orderInfoModel.getData().getList().get(0).getShop() != null && !orderInfoModel.getData().getList().get(0).getShop().isEmpty()) {
            shop.setIs_super_great(orderInfoModel.getData().getList().get(0).getShop().get(0).getIs_super_great());
        }
        if (orderInfoModel.getData().getList().get(0).getShop() != null && !orderInfoModel.getData().getList().get(0).getShop().isEmpty()) {
            shop.setGroup_id(orderInfoModel.getData().getList().get(0).getShop().get(0).getGroup_id());
            shop.setGroup_name(orderInfoModel.getData().getList().get(0).getShop().get(0).getGroup_name());
            if (orderInfoModel.getData().getList().get(0).getShop().get(0).getAvatar() != null) {
                shop.setAvatar(orderInfoModel.getData().getList().get(0).getShop().get(0).getAvatar());
            }

            shop.setShop_id(orderInfoModel.getData().getList().get(0).getShop().get(0).getShop_id());

            shop.setIs_franchise(orderInfoModel.getData().getList().get(0).getShop().get(0).getIs_franchise());
            shop.setFranchise_flag_image_info(orderInfoModel.getData().getList().get(0).getShop().get(0).getFranchise_flag_image_info());
        }
        OrderInfoModelNewSecond.DataBean.ListBean.StatusTypeInfoBean statustypeinfo = orderInfoModel.getData().getList().get(0).getStatus_type_info();
        setTvStatus(orderInfoModel);
        setRvData(orderInfoModel);
        setQualityGuarantee(orderInfoModel);

        // Rights protection and the buttons get the whole order total and model, and the buttons
        // get pay_id too; their refresh callback re-runs the query, which rebuilds the screen.
        viewRightProtection.setData(this, orderInfoModel.getData().getOrder_total());
        infoAllPayButtons.setData(pay_id, orderInfoModel);
        infoAllPayButtons.setRefreshListener(new ViewOrderInfoAllPayButtons.RefreshListener() {
            @Override
            public void refresh() {

                queryOrderInfo();
            }
        });
        // Logistics is shown only for status types 2, 3 and 4; any other type hides it, and a
        // click opens the logistics screen for the current order_id.
        if (orderInfoModel.getData().getList().get(0).getStatus_type() != 2 && orderInfoModel.getData().getList().get(0).getStatus_type() != 3 && orderInfoModel.getData().getList().get(0).getStatus_type() != 4) {
            viewLogistics.setVisibility(View.GONE);
        } else {
            viewLogistics.setData(orderInfoModel);
            viewLogistics.setVisibility(View.VISIBLE);
            viewLogistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLogistics.open(order_id, ActivityOrderInfoForAllPay.this);
                }
            });
        }
    }

    /**
     * Cancels and drops the timer; a second call finds null and does nothing.
     */
    private void stopTick() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void startTick(final OrderInfoModelNewSecond.DataBean.ListBean.StatusTypeInfoBean bean) {
        // Stops any earlier timer first so repeated refreshes never leave two timers writing the
        // same TextView.
        stopTick();
        // Runs for timeSpace seconds with one tick per second; each tick lowers the time fields
        // and then formats them, so the first text shows one second less than the seeded values.
        mCountDownTimer = new CountDownTimer(timeSpace * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ComputeTime();
                String strHour = "";
                String strMinute = "";
                String strSecond = "";

                // Each field is padded to two digits, so 7 becomes "07" while 12 stays "12".
                if (mhour < 10) {
                    strHour = "0" + mhour;
                } else {
                    strHour = "" + mhour;
                }
                if (mmin < 10) {
                    strMinute = "0" + mmin;
                } else {
                    strMinute = "" + mmin;
                }
                if (msecond < 10) {
                    strSecond = "0" + msecond;
                } else {
                    strSecond = "" + msecond;
                }

                // The hours part is left out once hours reach zero, so 00:05:09 shows as minutes
                // and seconds only, between sub_title1 and sub_title2.
                if (Integer.parseInt(strHour) > 0) {
                    String timeStr = bean.getSub_title1() + strHour + "小时" + strMinute + "分钟" + strSecond + "秒" + bean.getSub_title2();
                    tvStatusCountDownTimer.setText(timeStr);
                } else {
                    String timeStr = bean.getSub_title1() + strMinute + "分钟" + strSecond + "秒" + bean.getSub_title2();
                    tvStatusCountDownTimer.setText(timeStr);
                }

            }

            @Override
            public void onFinish() {
                // When the timer runs out the order is queried again so the screen shows the
                // status the server now reports.
                queryOrderInfo();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Borrows through the fields like a clock: from 1:00:00, seconds go to -1, so seconds become
     * 59 and minutes drop to -1, which turns into 59 with hours dropping to 0, giving 0:59:59.
     */
    private void ComputeTime() {
        msecond--;
        if (msecond < 0) {
            mmin--;
            msecond = 59;
            if (mmin < 0) {
                mmin = 59;
                mhour--;
                if (mhour < 0) {
                    //倒计时结束

                }
            }
        }
    }

    private void setOrder(OrderInfoModelNewSecond orderInfoModel) {
        if (orderInfoModel.getData().getOrder_total().getOrder_id() != null) {
            orderNumber.setText(orderInfoModel.getData().getOrder_total().getOrder_id());
        }
        if (orderInfoModel.getData().getList().get(0).getOrder_create_date() != null) {
            orderDate.setText(orderInfoModel.getData().getList().get(0).getOrder_create_date());
        }

    }

    private void setQualityGuarantee(OrderInfoModelNewSecond orderInfoModel) {
        // Reads the quality-guarantee info without a null check; the banner is loaded and made
        // clickable only when an image URL is present, otherwise the image view is left as it was.
        String image_url = orderInfoModel.getData().getOrder_total().getQuality_guarantee_info().getImage_url();
        final String redirectUrl = orderInfoModel.getData().getOrder_total().getQuality_guarantee_info().getImage_redirect_url();
        if (image_url != null) {
            ImageWrapper.with(ActivityOrderInfoForAllPay.this).load(image_url).into(qualityGuarantee);

            qualityGuarantee.setScaleType(ImageView.ScaleType.FIT_XY);
            qualityGuarantee.setAdjustViewBounds(true);
            qualityGuarantee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     // Opens the redirect URL captured when the banner was set up, through the
                     // app's scheme handler.
                     SchemeUtils.openScheme(ActivityOrderInfoForAllPay.this, redirectUrl);
                }
            });
        }
    }


    private void setRvData(OrderInfoModelNewSecond orderInfoModel) {

        // A new adapter over all order entries is set on every update, so a refresh fully replaces
        // the list contents.
        List<OrderInfoModelNewSecond.DataBean.ListBean> list = orderInfoModel.getData().getList();
        OrderInfoItemParentAdapter orderInfoItemAdapter = new OrderInfoItemParentAdapter(this, list);
        rvShopParent.setAdapter(orderInfoItemAdapter);
        // Nested scrolling is turned off and a vertical linear layout is used for the outer list.
        rvShopParent.setNestedScrollingEnabled(false);
        LinearLayoutManager ms = new LinearLayoutManager(getApplicationContext());
        ms.setOrientation(LinearLayoutManager.VERTICAL);
        rvShopParent.setLayoutManager(ms);

    }

    private void setTvStatus(OrderInfoModelNewSecond orderInfoModel) {


        // Status type 1 means a countdown to the deadline stored in data_for_type as epoch
        // seconds; type 0 shows fixed text; any other type sets only the title and background.
        final OrderInfoModelNewSecond.DataBean.ListBean.StatusTypeInfoBean status_type_info = orderInfoModel.getData().getList().get(0).getStatus_type_info();
        tvStatusTitle.setText(status_type_info.getTitle());
        long curtime = System.currentTimeMillis() / 1000;

        if (status_type_info.getType() == 1) {
            // A deadline at or before now clears the countdown text and returns before the
            // background is chosen.
            if (Integer.parseInt(status_type_info.getData_for_type()) <= curtime) {
                tvStatusCountDownTimer.setText("");
                return;
            }
            // Example: a deadline 125 seconds away gives timeSpace 126; the extra second is taken
            // off by ComputeTime at the first tick, so the first display matches the 125 seconds
            // really left.
            timeSpace = Integer.parseInt(status_type_info.getData_for_type()) - curtime;
            timeSpace = timeSpace + 1;

            // The formatted time is accepted only when it splits into exactly three
            // colon-separated parts, read as hours, minutes and seconds; anything else zeroes the
            // fields and clears the text without starting a timer.
            String[] timeSplit = StringUtil.getDateToString10(timeSpace).split(":");
            if(timeSplit.length==3){
                mhour = Long.parseLong(timeSplit[0]);
                mmin = Long.parseLong(timeSplit[1]);
                msecond = Long.parseLong(timeSplit[2]);
                startTick(status_type_info);
            }else{
                mhour = 0;
                mmin = 0;
                msecond = 0;
                tvStatusCountDownTimer.setText("");
            }
        } else if (status_type_info.getType() == 0) {
            // A fixed status ends any running countdown from an earlier response.
            stopTick();
            int status_type = orderInfoModel.getData().getList().get(0).getStatus_type();
            OrderInfoModelNewSecond.DataBean.ListBean listBean = orderInfoModel.getData().getList().get(0);
            // Status types 8, 9, 11 and 12 show sub_title1 alone; other types place data_for_type
            // between sub_title1 and sub_title2.
            if (status_type == 8 || status_type == 9 || status_type == 11 || status_type == 12) {
                tvStatusCountDownTimer.setText(listBean.getStatus_type_info().getSub_title1());
            } else {
                tvStatusCountDownTimer.setText(listBean.getStatus_type_info().getSub_title1() + listBean.getStatus_type_info().getData_for_type() + listBean.getStatus_type_info().getSub_title2());
            }

        }
        // Status style 1 selects the not-paid background; every other value selects the default
        // one.
        if (status_type_info.getStatus_style_type() == 1) {
            statusBg.setBackgroundResource(R.drawable.bg_order_info_status_not_pay);
        } else {
            statusBg.setBackgroundResource(R.drawable.bg_order_info_status);
        }

    }


    private void queryOrderInfo() {
        // Without a pay id there is nothing to ask for, so the user gets a short message and no
        // request is sent.
        if (TextUtils.isEmpty(pay_id)) {
            ValnorixToast.makeShortText("订单不存在");
            return;
        }
        // With no login token the login screen is opened for a result, and onActivityResult
        // repeats this query after a successful login.
        if (TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
            Intent intent = new Intent(this, ActivityLogin.class);
            startActivityForResult(intent, requestLoginCode);
            return;
        }
        // The loading dialog is dismissed in both callbacks, so it stays up only while the request
        // is pending.
        showDialog("正在加载...");

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // Asks the detail endpoint for the order under this pay id, with is_merge_order set to
        // "1".
        nameValuePairs.add(new BasicNameValuePair("pay_id", pay_id));
        nameValuePairs.add(new BasicNameValuePair("is_merge_order", "1"));
        RequestListener<String> requestListener = new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                ValnorixToast.showErrorMessage(e, "获取订单详情失败");
            }

            @Override
            public void onComplete(String response) {
                dismissDialog();
                // Parsing returns null on malformed JSON instead of throwing, which sends the
                // response to the failure message below.
                orderInfoModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, OrderInfoModelNewSecond.class);
                // A response counts as usable only with code 0, data present and an order id in
                // the order total; on that path the order id is kept, the entry copy is refilled
                // and the screen is rebuilt.
                if (orderInfoModel != null && orderInfoModel.getCode() == 0 && orderInfoModel.getData() != null && orderInfoModel.getData().getOrder_total().getOrder_id() != null) {
                    orderInfoModels.clear();
                    order_id = orderInfoModel.getData().getOrder_total().getOrder_id();
                    orderInfoModels.addAll(orderInfoModel.getData().getList());
                    updateData();
                    // Every level is checked before the first item's middle main image is stored
                    // on the shared application object.
                    if (orderInfoModel.getData().getList().size() > 0 && orderInfoModel.getData().getList().get(0).getItems() != null && orderInfoModel.getData().getList().get(0).getItems().size() > 0 && orderInfoModel.getData().getList().get(0).getItems().get(0) != null && orderInfoModel.getData().getList().get(0).getItems().get(0).getMain_image() != null) {
                        HiGo.getInstance().showGoodImageUrl = orderInfoModel.getData().getList().get(0).getItems().get(0).getMain_image().getImage_middle();
                    }
                } else {
                    ValnorixToast.makeShortText("获取订单详情失败");
                }
            }
        };
        APIWrapper.get(this, nameValuePairs, "v8/order/Get_user_order_detail", requestListener);
    }

    @Override
    protected void setListeners() {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login that is not confirmed with RESULT_OK leaves the screen without a query;
        // returning from app settings re-checks permissions, since the user may have granted them
        // there.
        if (requestCode == requestLoginCode && resultCode == RESULT_OK) {
            queryOrderInfo();
        } else if (requestCode == SETTING_REQUEST) {
            getPermissions();
        }
    }

    /**
     * A notification launch opens the main screen before finishing so the user does not leave the
     * app; a normal launch only finishes.
     */
    private void whereToGo() {
        if (!isFromNotify) {
            finish();
        } else {
            Intent intent = new Intent(this, ActivityMain.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // An open rights-protection dialog takes the back press first and the screen stays open.
        if (DialogRightProtection.isShowing(this)) {
            DialogRightProtection.getDlgView(this).dismiss();
            return;
        }
        if (isFromNotify) {
            Intent intent = new Intent(this, ActivityMain.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its ticks and its finishing query stop once the activity is
        // gone.
        stopTick();
        super.onDestroy();

    }


    /**
     * Set while checking denied permissions and reset right after the settings dialog is shown, so
     * each result starts from false.
     */
    private boolean isShowDialog = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull
    String[] permissions, @NonNull int[] grantResults) {
        boolean hasPermissionDismiss = false;
        // Results are handled only for this class's own permission request; a value of -1 in the
        // grant results means that permission was denied.
        if (PERMISSIONS_REQUEST == requestCode) {
            for (int i : grantResults) {
                if (i == -1) {
                    hasPermissionDismiss = true;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                // Uses the list that getPermissions filled, so getPermissions must run before the
                // request this result answers; a permission whose rationale check returns false
                // sends the user to the settings dialog.
                for (int i = 0; i < mPermissionList.size(); i++) {
                    //拒绝并勾选不再询问
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionList.get(i))) {
                        isShowDialog = true;
                    }
                }
                if (isShowDialog) {
                    showPermissionDialog();
                    isShowDialog = false;
                }
            } else {
                // All requested permissions were granted, so the buttons view can continue its
                // action.
                infoAllPayButtons.getUnShowGoods();
            }
        }
    }

    /**
     * Permissions still missing from the last check, shared between getPermissions and
     * onRequestPermissionsResult.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Storage write and camera, the two permissions checked before the buttons' action continues.
     */
    private String[] PERMISSIONSA = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    private void getPermissions() {
        // Before Android 6.0 permissions are granted at install, so the action proceeds at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Cleared first so the list holds only the permissions missing right now.
            mPermissionList.clear();
            //判断哪些权限未授予
            for (String permission : PERMISSIONSA) {
                if (ContextCompat.checkSelfPermission(this,
                        permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }
            //判断是否为空
            if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                // Only the missing permissions are requested; the answer arrives in
                // onRequestPermissionsResult under PERMISSIONS_REQUEST.
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSIONS_REQUEST);
            } else {
                //说明权限都已经通过
                infoAllPayButtons.getUnShowGoods();
            }
        } else {
            infoAllPayButtons.getUnShowGoods();
        }

    }

    private void showPermissionDialog() {

        // Offers a cancel button and a settings button; only the settings button does anything.
        OrderDiglog.showCustomDialog(ActivityOrderInfoForAllPay.this, "请到设置中开启HIGO相机权限、存储权限", "", "取消", false,"设置",true,  new OrderDiglog.CustomDialogClickListener() {
            @Override
            public void onSureClicked() {
                // Opens this app's system details page for a result, so coming back triggers
                // getPermissions again through SETTING_REQUEST.
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivityForResult(intent, SETTING_REQUEST);
            }

            @Override
            public void onCancelClicked() {

            }
        });
    }
}
