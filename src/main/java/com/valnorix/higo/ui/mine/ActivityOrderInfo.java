/*
 * Shows the details of one order, found by an order id that arrives either through the open
 * helpers' extra or, for a push launch, through the "value" extra. Each onResume posts the id and
 * the account token to the order-detail endpoint, or opens login for a result when there is no
 * token, and parses the reply into orderInfoModel. updateData then fills the header, footer, item
 * list, guarantee image, number, date, rights-protection, logistics and button views from that one
 * shared model. A status of type 1 starts a per-second countdown that refetches the order when it
 * finishes. The screen also runs the goods-return quantity dialog and request, and the camera and
 * storage permission flow behind the buttons view.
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.new_order.OrderDiglog;
import com.valnorix.higo.ui.mine.order.OrderInfoModelNewSecond;
import com.valnorix.higo.ui.mine.order.OrderRightsProtection;
import com.valnorix.higo.ui.mine.order.SkuModel;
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
import com.valnorix.higo.widget.views.HGAlertDlg;
import com.valnorix.higo.widget.views.HGContactKeFuView;
import com.valnorix.higo.widget.views.HGTipsDlg;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityOrderInfo extends BaseActivity implements View.OnClickListener, GoodsInfoViewReturn.GoodsInfoViewReturnListener, HGGoodsReturnDlg.HGGoodsReturnDlgListener {
    /**
     * Request code for the login screen started by queryOrderInfo; onActivityResult matches it to
     * leave the page when login ends without a token.
     */
    public static int requestLoginCode = 101;
    /**
     * Intent extra key written by all three open helpers and read in onCreate for launches that do
     * not come from a push.
     */
    private static final String kOrderId = "key_order_id";
    private ViewOrderInfoExpressHeader headerView;
    private ViewOrderInfoTotalFooter totalFooter;
    private ViewOrderInfoButtons infoButtons;
    private View container;
    private OrderInfoModelNewSecond orderInfoModel;
    private GoodsInfoViewReturn destGoodsInfoViewReturn;
    private HGTipsDlg tipsDlg;
    private HGGoodsReturnDlg goodsReturnDlg;
    private SkuModel destSkuModel;
    private TextView tvStatusCountDownTimer;
    private String timeDesc;
    private TextView tvStatusTitle;
    private RecyclerView rvShop;
    private ImageView qualityGuarantee;
    private TextView orderNumber;
    private TextView orderDate;
    private View statusBg;
    /**
     * Set in onCreate from the presence of a "from" extra; whereToGo and onBackPressed use it to
     * start ActivityMain before finishing, so a push launch does not just close the app.
     */
    private boolean isFromNotify = false;
    private TextView copyOrderButton;
    /**
     * Seconds left until the deadline, plus one; setTvStatus sets it and startTick multiplies it
     * by 1000 for the timer length.
     */
    private long timeSpace;
    /**
     * Hour, minute and second counters that ComputeTime counts down on each tick and onTick
     * formats.
     */
    private long mhour;
    private long mmin;
    private long msecond;
    private String order_id = "";//保存订单号用
    /**
     * The single running countdown; stopTick cancels and clears it before a new one starts and in
     * onDestroy, so ticks never overlap.
     */
    private CountDownTimer mCountDownTimer;
    private ViewRightsProtection viewRightProtection;
    private OrderRightsProtection orderRightsView;
    private ViewOrderInfoLogistics viewLogistics;

    /**
     * Starts the screen from a fragment so that the fragment receives the result under
     * requestCode.
     */
    public static void openForResult(Fragment fragment, String value, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ActivityOrderInfo.class);
        intent.putExtra(kOrderId, value);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Plain launch with no result expected; a Context works here because only startActivity is
     * needed.
     */
    public static void open(Context activity, String orderId) {
        Intent intent = new Intent(activity, ActivityOrderInfo.class);
        intent.putExtra(kOrderId, orderId);
        activity.startActivity(intent);
    }

    /**
     * Starts the screen for a result, returned to the calling activity under requstCode.
     */
    public static void open(Activity context, String value, int requstCode) {
        Intent intent = new Intent(context, ActivityOrderInfo.class);
        intent.putExtra(kOrderId, value);
        context.startActivityForResult(intent, requstCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the order id before setContentView and before the report below, because the report
        // puts order_id into its context.
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            Intent intent = getIntent();
            //从推送进入时订单号取自 value，否则取自 key_order_id
            isFromNotify = intent.hasExtra("from");
            if (isFromNotify) {
                PushTongJiUtil.clickPush(intent);
                order_id = intent.getStringExtra("value");
            } else {
                order_id = intent.getStringExtra(kOrderId);
            }
        }
        // The order itself is not loaded here; onResume calls queryOrderInfo, so the first load
        // and every return to the screen both refetch it.
        setContentView(R.layout.activity_order_info);

        upLoadBehaviorOrderInfo();//订单详情上报
    }

    //订单详情上报
    private void upLoadBehaviorOrderInfo() {
        // Sends a show event for page "order_detail" with the order id as context; with no intent
        // or extra the id may be empty or null.
        BIUtils.create()
                .actionShow()
                .setPage("order_detail")
                .setCtx(CTXBuilder.create().kv("order_id", order_id).build())
                .execute();
    }

    @Override
    protected void getViews() {
        // The views are looked up here; nothing is filled until a successful fetch reaches
        // updateData.
        headerView = (ViewOrderInfoExpressHeader) findViewById(R.id.headerView);
        totalFooter = (ViewOrderInfoTotalFooter) findViewById(R.id.totalFooter);
        infoButtons = (ViewOrderInfoButtons) findViewById(R.id.infoButtons);
        container = findViewById(R.id.sv_order_info);
        // Hidden until updateData has a model, so an empty layout is never shown while the request
        // is in flight.
        container.setVisibility(View.GONE);
        tvStatusCountDownTimer = (TextView) findViewById(R.id.tv_status_count_down_timer);
        tvStatusTitle = (TextView) findViewById(R.id.tv_status_title);
        rvShop = (RecyclerView) findViewById(R.id.rv_shop);
        qualityGuarantee = (ImageView) findViewById(R.id.quality_guarantee);
        orderNumber = (TextView) findViewById(R.id.order_number);
        orderDate = (TextView) findViewById(R.id.order_date);
        View bar = findViewById(R.id.toolbar_navigation);
        copyOrderButton = (TextView) findViewById(R.id.copy_order_button);
        statusBg = findViewById(R.id.status_bg);
        viewRightProtection = (ViewRightsProtection) findViewById(R.id.view_right_protection);
        viewLogistics = (ViewOrderInfoLogistics) findViewById(R.id.view_logistics);
        // The rights-protection view is its own click listener.
        viewRightProtection.setOnClickListener(viewRightProtection);
        copyOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the order id of the first list entry; it does nothing while no model with
                // data has been loaded.
                if (orderInfoModel != null && orderInfoModel.getData() != null && !TextUtils.isEmpty(orderInfoModel.getData().getList().get(0).getOrder_id())) {
                    StringUtil.copy(orderInfoModel.getData().getList().get(0).getOrder_id(), ActivityOrderInfo.this);
                    ValnorixToast.makeShortText("复制成功");
                }
            }
        });

        // The buttons view asks for a data change through this callback, which first checks the
        // camera and storage permissions; getUnShowGoods runs only once they are granted.
        infoButtons.onChangeClick(new ViewOrderInfoButtons.OnChangeClickListener() {
            @Override
            public void onChangeDataListener() {
                getPermissions();//如果需要改变数据就需要请求权限
            }
        });

        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back control goes through whereToGo, so it matches the system back
                // key when no dialog is open.
                whereToGo();
            }
        });
    }

    @Override
    protected void initViews() {
        // Runs before any response, when orderInfoModel is still null, so it has no visible
        // effect; queryOrderInfo calls updateData again once data arrives.
        updateData();
    }

    private void updateData() {
        // Every section reads only the first entry of getList(), so a response is shown as one
        // order.
        if (orderInfoModel != null && orderInfoModel.getData() != null) {
            container.setVisibility(View.VISIBLE);
            headerView.setData(orderInfoModel);
            totalFooter.setData(orderInfoModel.getData().getList().get(0), this);
            // Copies group, avatar, shop and franchise fields from the first shop of the first
            // entry; each block is skipped when getShop() is null, and avatar is copied only when
            // it is non-null.
            OrderInfoModelNewSecond.DataBean.ListBean.ShopBean shopBean = new OrderInfoModelNewSecond.DataBean.ListBean.ShopBean();

            if (orderInfoModel.getData().getList().get(0).getShop() != null) {
                shopBean.setIs_super_great(orderInfoModel.getData().getList().get(0).getShop().get(0).getIs_super_great());
            }
            if (orderInfoModel.getData().getList().get(0).getShop() != null) {
                shopBean.setGroup_id(orderInfoModel.getData().getList().get(0).getShop().get(0).getGroup_id());
                shopBean.setGroup_name(orderInfoModel.getData().getList().get(0).getShop().get(0).getGroup_name());
                if (orderInfoModel.getData().getList().get(0).getShop().get(0).getAvatar() != null) {

                    shopBean.setAvatar(orderInfoModel.getData().getList().get(0).getShop().get(0).getAvatar());
                }
            }

            // Like the lines above, these reads are null-checked on getShop().
            if (orderInfoModel.getData().getList().get(0).getShop() != null) {
                shopBean.setShop_id(orderInfoModel.getData().getList().get(0).getShop().get(0).getShop_id());
                shopBean.setIs_franchise(orderInfoModel.getData().getList().get(0).getShop().get(0).getIs_franchise());
                shopBean.setFranchise_flag_image_info(orderInfoModel.getData().getList().get(0).getShop().get(0).getFranchise_flag_image_info());
            }
            OrderInfoModelNewSecond.DataBean.ListBean.StatusTypeInfoBean statusTypeInfoBean = orderInfoModel.getData().getList().get(0).getStatus_type_info();
            /**
             * 倒计时模块
             */
            setTvStatus(orderInfoModel);
            /**
             *商品信息模块
             */
            setRvData(orderInfoModel);
            /**
             * 质保模块
             */
            setQualityGuarantee(orderInfoModel);
            /**
             * 账单内容
             */
            setOrder(orderInfoModel);
            // Passes the order-total part of the model to the rights-protection view, together
            // with this activity.
            viewRightProtection.setData(this, orderInfoModel.getData().getOrder_total());
            //设置物流信息
            if (orderInfoModel.getData().getList().get(0).getStatus_type() == 2 || orderInfoModel.getData().getList().get(0).getStatus_type() == 3 || orderInfoModel.getData().getList().get(0).getStatus_type() == 4) {
                viewLogistics.setData(orderInfoModel);
                viewLogistics.setVisibility(View.VISIBLE);
                viewLogistics.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLogistics.open(order_id, ActivityOrderInfo.this);
                    }
                });
            } else {
                viewLogistics.setVisibility(View.GONE);
            }
            infoButtons.setData(orderInfoModel);
            // Lets the buttons view ask for a refetch after an action, which runs the same
            // queryOrderInfo and updateData path as onResume.
            infoButtons.setRefreshListener(new ViewOrderInfoButtons.RefreshListener() {
                @Override
                public void refresh() {
                    queryOrderInfo();
                }
            });
        }
    }

    private void setRightProtection(OrderInfoModelNewSecond.DataBean.OrderTotalBean order_total) {
    }

    /**
     * 账单内容
     */
    private void setOrder(OrderInfoModelNewSecond orderInfoModel) {
        // The order number comes from order_total, while the date comes from the first list entry;
        // each is set only when non-null, so an old value stays otherwise.
        if (orderInfoModel.getData().getOrder_total().getOrder_id() != null) {
            /**
             * 订单编号
             */
            orderNumber.setText(orderInfoModel.getData().getOrder_total().getOrder_id());

        }
        if (orderInfoModel.getData().getList().get(0).getOrder_create_date() != null) {
            /**
             * 下单日期
             */
            orderDate.setText(orderInfoModel.getData().getList().get(0).getOrder_create_date());
        }
    }

    /**
     * 质保
     */
    private void setQualityGuarantee(OrderInfoModelNewSecond orderInfoModel) {
        // Both URLs come from quality_guarantee_info; without an image URL the view gets no image
        // and no click handler.
        String imageUrl = orderInfoModel.getData().getOrder_total().getQuality_guarantee_info().getImage_url();
        final String imageUrl_web = orderInfoModel.getData().getOrder_total().getQuality_guarantee_info().getImage_redirect_url();
        if (imageUrl != null) {
            ImageWrapper.with(this)
                    .load(imageUrl)
                    .into(qualityGuarantee);
            qualityGuarantee.setScaleType(ImageView.ScaleType.FIT_XY);
            qualityGuarantee.setAdjustViewBounds(true);
            qualityGuarantee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the redirect URL through the app's scheme handling, not the
                    // image URL.
                    SchemeUtils.openScheme(ActivityOrderInfo.this, imageUrl_web);
                }
            });
        }
    }

    /**
     * 商品信息
     */
    private void setRvData(OrderInfoModelNewSecond orderInfoModel) {

        // A new adapter is built on each update and is given only the first list entry.
        final List<OrderInfoModelNewSecond.DataBean.ListBean> list = orderInfoModel.getData().getList();
        final OrderInfoItemAdapter orderInfoItemAdapter = new OrderInfoItemAdapter(this, list.get(0));
        rvShop.setAdapter(orderInfoItemAdapter);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //列表嵌在外层滚动视图中，关闭自身的嵌套滚动
        rvShop.setNestedScrollingEnabled(false);
        rvShop.setLayoutManager(linearLayoutManager);

    }

    /**
     * 倒计时模块
     */
    private void setTvStatus(OrderInfoModelNewSecond orderInfoModel) {
        // The title is always set; the countdown text depends on getType(): 1 starts a timer, 0
        // shows fixed text, and any other value leaves the old text.
        OrderInfoModelNewSecond.DataBean.ListBean.StatusTypeInfoBean statusTypeInfoBean = orderInfoModel.getData().getList().get(0).getStatus_type_info();
        tvStatusTitle.setText(statusTypeInfoBean.getTitle());
        // Seconds since the epoch, to compare with data_for_type, which type 1 treats as a
        // deadline in epoch seconds.
        long curTime = System.currentTimeMillis() / 1000;
        //判断倒计时
        if (statusTypeInfoBean.getType() == 1) {
            // Example: deadline = now + 3599 gives timeSpace 3599, which becomes 3600 below; a
            // deadline already reached clears the text and returns before any timer starts or the
            // background is set.
            if (curTime < Integer.parseInt(statusTypeInfoBean.getData_for_type())) {
                timeSpace = Integer.parseInt(statusTypeInfoBean.getData_for_type()) - curTime;
            } else {
                tvStatusCountDownTimer.setText("");
                return;
            }
            //因为获取的toString格式是XX:XX:XX ，这里我们需要分解出时分秒，然后按照自己界面要求去布局即可
            timeSpace = timeSpace + 1;//多加一秒，避免显示的时间比实际少一秒
            // Only an HH:MM:SS result seeds the counters and starts the timer; any other shape
            // zeroes the counters and clears the text.
            String str = StringUtil.getDateToString10(timeSpace);
            String[] tokens = str.split(":");
            if (tokens.length == 3) {
                mhour = Long.parseLong(tokens[0]);
                mmin = Long.parseLong(tokens[1]);
                msecond = Long.parseLong(tokens[2]);
                startTick(statusTypeInfoBean);
            } else {
                mhour = 0;
                mmin = 0;
                msecond = 0;
                tvStatusCountDownTimer.setText("");
            }
            //判断不是倒计时
        } else if (statusTypeInfoBean.getType() == 0) {
            // Stops any countdown left from an earlier type-1 response so it cannot overwrite the
            // fixed text.
            stopTick();
            int dealStatus = orderInfoModel.getData().getList().get(0).getStatus_type();
            OrderInfoModelNewSecond.DataBean.ListBean listBean = orderInfoModel.getData().getList().get(0);
            // For status_type 8, 9, 11 or 12 only sub_title1 is shown; otherwise it is sub_title1,
            // then data_for_type, then sub_title2.
            if (dealStatus == 8 || dealStatus == 9 || dealStatus == 11 || dealStatus == 12) {
                tvStatusCountDownTimer.setText(listBean.getStatus_type_info().getSub_title1());
            } else {
                tvStatusCountDownTimer.setText(listBean.getStatus_type_info().getSub_title1() + listBean.getStatus_type_info().getData_for_type()
                        + listBean.getStatus_type_info().getSub_title2());
            }
        }

        //根据status_style_type判断状态栏背景
        if (statusTypeInfoBean.getStatus_style_type() == 1) {
            // status_style_type 1 picks the not-paid background; every other value uses the
            // default one.
            statusBg.setBackgroundResource(R.drawable.bg_order_info_status_not_pay);
        } else {
            statusBg.setBackgroundResource(R.drawable.bg_order_info_status);
        }
    }

    private void stopTick() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void startTick(final OrderInfoModelNewSecond.DataBean.ListBean.StatusTypeInfoBean statusTypeInfo) {
        stopTick();
        // Total length is timeSpace seconds with one tick each second; the long timeSpace keeps
        // 1000 * timeSpace from overflowing int.
        mCountDownTimer = new CountDownTimer(1000 * timeSpace, 1000) {
            /**
             * 比方说，设置CountDownTimer(5000, 1000)，就是5秒钟有5个onTick()咯。
             * @param millisUnitFinished  剩余的毫秒数
             */
            @Override
            public void onTick(long millisUnitFinished) {
                // CountDownTimer calls onTick right after start, so the first tick already takes a
                // second off: seeded 01:00:00 (3600 s) first shows 00:59:59.
                ComputeTime();
                String hh, mm, ss;

                if (mhour < 10) {
                    hh = "0" + mhour + "";
                } else {
                    hh = "" + mhour;
                }

                if (mmin < 10) {
                    mm = "0" + mmin + "";
                } else {
                    mm = "" + mmin;
                }

                if (msecond < 10) {
                    ss = "0" + msecond + "";
                } else {
                    ss = "" + msecond;
                }
                // hh is parsed back to a number so that hours are dropped from the text once they
                // reach zero, for example "59分钟59秒" instead of "00小时59分钟59秒".
                if (Integer.parseInt(hh) > 0) {
                    tvStatusCountDownTimer.setText(statusTypeInfo.getSub_title1() + hh + "小时" + mm + "分钟" + ss + "秒" + statusTypeInfo.getSub_title2());
                } else {
                    tvStatusCountDownTimer.setText(statusTypeInfo.getSub_title1() + mm + "分钟" + ss + "秒" + statusTypeInfo.getSub_title2());
                }
            }

            @Override
            public void onFinish() {
                // At the end the order is fetched again, so the server's new status replaces the
                // countdown.
                queryOrderInfo();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Decrements with borrow: seconds wrap from below zero to 59 and take one minute, and minutes
     * wrap to 59 and take one hour; 1:00:00 becomes 0:59:59.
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
                    // 倒计时结束
                }
            }
        }
    }

    private void queryOrderInfo() {
        Log.d("orderdbg", "queryOrderInfo");
        // TextUtils.isEmpty covers both a null id from a missing extra and the empty default.
        if (TextUtils.isEmpty(order_id)) {
            ValnorixToast.makeShortText("订单不存在");
        } else {
            if (TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                // Without a token, login opens for a result; onActivityResult decides whether to
                // stay, and the next onResume refetches if a token now exists.
                Intent loginIntent = (new Intent(this, ActivityLogin.class));
                startActivityForResult(loginIntent, requestLoginCode);
            } else {
                // The loading dialog is closed in both callbacks, on failure and on completion.
                showDialog("正在加载...");
                final List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("order_id", order_id));
                nameValuePairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
                APIWrapper.post(this, nameValuePairs, "v8/order/Get_user_order_detail", new RequestListener<String>() {
                    @Override
                    public void onException(RequestException e) {
                        dismissDialog();
                        ValnorixToast.showErrorMessage(e, "获取订单详情失败");
                        Log.d("orderdbg", "queryOrderInfo onException");
                    }

                    @Override
                    public void onComplete(String response) {
                        Log.d("orderdbg", "queryOrderInfo onComplete");
                        dismissDialog();
                        // The field is overwritten before the check, so a failed parse leaves it
                        // null and the copy button and later updateData calls do nothing until a
                        // good response comes.
                        orderInfoModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, OrderInfoModelNewSecond.class);
                        // Only code 0 counts as success; any other code or an unparseable body
                        // shows the same failure toast.
                        if (orderInfoModel != null && orderInfoModel.getCode() == 0) {
                            updateData();

                            if (orderInfoModel.getData() != null && orderInfoModel.getData().getList() != null && orderInfoModel.getData().getList().size() > 0) {
                            }
                        } else {
                            ValnorixToast.makeShortText("获取订单详情失败");
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onClick(View v) {
        // For the contactSeller view it only sends a logged-out user to login; other view ids are
        // ignored.
        switch (v.getId()) {
            case R.id.contactSeller:
                if (HiGo.getInstance().needToLogin()) {
                    HiGo.getInstance().goToLogin();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, including the first and each return from login, logistics,
        // settings or the goods page, so the shown status is current.
        queryOrderInfo();
    }

    private void whereToGo() {
        // A normal launch just finishes; a push launch first starts ActivityMain so there is a
        // screen to return to.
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
        // Back closes the first open dialog in this order: rights protection, customer service,
        // alert, goods return, tips; the page itself is left only when none is showing.
        if (DialogRightProtection.isShowing(this)) {
            DialogRightProtection.getDlgView(this).dismiss();
        } else if (HGContactKeFuView.isShowing(this)) {
            HGContactKeFuView.getDlgView(this).dismiss();
        } else if (HGAlertDlg.isShowing(this)) {
            HGAlertDlg.getDlgView(this).dismiss();
        } else if (HGGoodsReturnDlg.isShowing(this)) {
            // The return and tips dialogs are dismissed through the fields kept when this activity
            // showed them.
            goodsReturnDlg.dismiss();
        } else if (HGTipsDlg.isShowing(this)) {
            tipsDlg.dismiss();
        } else {
            if (isFromNotify) {
                Intent intent = new Intent(this, ActivityMain.class);
                startActivity(intent);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onGoodsInfoViewReturnPictureClicked(String itemId) {
        // A picture tap in a return row opens that item's goods page by id.
        ActivityGoodInfo.open(this, itemId);
    }

    @Override
    public void onGoodsReturnClicked(GoodsInfoViewReturn goodsInfoViewReturn, SkuModel skuModel) {
        // The row view and SKU are kept for toApplyForReturn, which needs the SKU id and updates
        // this row on success.
        destGoodsInfoViewReturn = goodsInfoViewReturn;
        destSkuModel = skuModel;
        // hasDlg prevents a second quantity dialog; return_limited is parsed as the quantity
        // limit.
        if (!HGGoodsReturnDlg.hasDlg(this)) {
            goodsReturnDlg = HGGoodsReturnDlg.showDlg("请编辑退货数量", Integer.valueOf(skuModel.return_limited), this);
            goodsReturnDlg.setListener(this);
        }
    }

    @Override
    public void onSureButtonClicked(int returnQuantity) {
        // The tips dialog opens as soon as the quantity is confirmed, before the return request
        // has a result.
        if (!HGTipsDlg.hasDlg(this)) {
            tipsDlg = HGTipsDlg.showDlg("退货成功，请等待客服人员联系您", this);
        }
        toApplyForReturn(returnQuantity);
    }

    /**
     * Posts the SKU id from destSkuModel and the chosen quantity; onGoodsReturnClicked must have
     * run first to set it.
     */
    private void toApplyForReturn(int count) {
        showDialog("正在申请...");
        final List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("item_id", destSkuModel.id));
        nameValuePairs.add(new BasicNameValuePair("quantity", "" + count));
        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_ORDER_REJECTED, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                ValnorixToast.showErrorMessage(e, "申请退货失败");
            }

            @Override
            public void onComplete(String response) {
                dismissDialog();
                CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                // A null parse shows a generic failure, code 0 refreshes the stored row's return
                // message, and any other code shows the server's message.
                if (commonModel == null) {
                    ValnorixToast.makeShortText("申请退货失败");
                } else if (commonModel.code == 0) {
                    destGoodsInfoViewReturn.updateReturnMessage();
                } else {
                    ValnorixToast.makeShortText(commonModel.message);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // infoButtons is released only if it was assigned, and the countdown is cancelled so no
        // tick or refetch runs after destruction.
        if (infoButtons != null) {
            infoButtons.onDestroy();
        }
        stopTick();
        super.onDestroy();
    }
    /**
     * Set when a denied permission may no longer be requested, and reset once the settings dialog
     * is shown.
     */
    private boolean isShowDialog = false;

    /**
     * Permissions found missing at the last check; only these are requested, and the results
     * handler reads them again.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Storage write and camera, both needed before the buttons view may change the shown goods.
     */
    private String[] PERMISSIONSA = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,};//申请参数

    public static final int PERMISSIONS_REQUEST = 21;

    /**
     * 请求权限
     */
    private void getPermissions() {
        // Below API 23 permissions are granted at install, so the action goes ahead with no
        // runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionList.clear();//清空上次记录的未通过的权限
            //逐个判断是否还有未通过的权限
            for (String s : PERMISSIONSA) {
                if (ContextCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(s);
                }
            }
            if (mPermissionList.size() > 0) {
                //有权限没有通过，需要申请
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSIONS_REQUEST);
            } else {
                //说明权限都已经通过
                infoButtons.getUnShowGoods();//如果允许相机和写入权限就可以更换不显示商品
            }
        } else {
            infoButtons.getUnShowGoods();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // -1 is PackageManager.PERMISSION_DENIED; one denial is enough to block the action.
        if (PERMISSIONS_REQUEST == requestCode) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            for (int grantResult : grantResults) {
                if (grantResult == -1) {
                    hasPermissionDismiss = true;
                }
            }
            if (!hasPermissionDismiss) {
                infoButtons.getUnShowGoods();
            } else {//这些权限被用户总是拒绝.
                for (int i = 0; i < mPermissionList.size(); i++) {
                    // After a denial, a false rationale result means the system will no longer
                    // show the prompt, so only the app's settings page can grant it.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionList.get(i))) {
                        isShowDialog = true;
                    }
                }
                if (isShowDialog) {
                    showPermissionDialog();//弹出dialog去设置
                    isShowDialog = false;
                }
            }
        }
    }

    /**
     * 弹出去设置的dialog
     */
    private void showPermissionDialog() {
        // Only the settings button acts; it opens this app's details page for a result, and cancel
        // does nothing.
        OrderDiglog.showCustomDialog(this, "请到设置中开启HIGO相机权限、存储权限", "", "取消", false, "设置", true, new OrderDiglog.CustomDialogClickListener() {
            @Override
            public void onSureClicked() {
                //跳转到APP应用信息界面
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivityForResult(intent, SETTING_REQUEST);
            }

            @Override
            public void onCancelClicked() {
            }
        });
    }

    /**
     * Request code for the settings page; on return the permissions are checked again and the
     * action goes ahead if they are now granted.
     */
    public static final int SETTING_REQUEST = 18;//去设置界面请求码

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A settings return rechecks permissions; a login return without a token leaves the page
        // through whereToGo.
        if (requestCode == SETTING_REQUEST) {
            getPermissions();//从设置页面返回后再次检查权限
        } else if (requestCode == requestLoginCode && TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
            // Backing out of the login screen leaves the page rather than opening login again on resume.
            whereToGo();
        }
    }

}
