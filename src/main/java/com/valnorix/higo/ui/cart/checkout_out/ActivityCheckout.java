/*
 * Runs the checkout screen for one order. It receives a PayModel through a static hand-off, loads
 * the order's payment channels from the server, and, when the pay button is pressed, asks the
 * server for pay info for the chosen channel. The bank code in the reply picks the route: the
 * UnionPay SDK, a web view page, WeChat, or the Alipay SDK on a background task. Results come back
 * by three routes (onActivityResult, a WXPAY_FINISH broadcast, and the Alipay task), and each ends
 * in onPaySuccessNew or finish. transTypeNew decides which parameters, URLs, bank-code trimming
 * and success screen each of these steps uses.
 */
package com.valnorix.higo.ui.cart.checkout_out;

import com.valnorix.higo.utils.GsonUtil;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.ModelWXPay;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.account.EventBusCode;
import com.valnorix.higo.ui.cart.ActivityWebViewPay;
import com.valnorix.higo.ui.cart.PayModel;
import com.valnorix.higo.ui.cart.new_pay.ViewPayChannelsFootView;
import com.valnorix.higo.ui.cart.share_money_paper.ActivitySharePayDeals;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.EventBusType;
import com.valnorix.higo.utils.EventInfo;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.views.CustomAlertDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * 收银台
 */


public class ActivityCheckout extends BaseActivity {

    /**
     * Model of the order being paid, taken over from deskPayModel in onCreate. Both server
     * requests read orderNo and transTypeNew from payModel.data.data.
     */
    private PayModel payModel;
    /**
     * Copied from payModel.data in onCreate.
     */
    private int has_coupon;
    /**
     * Static hand-off slot: open() writes it, and onCreate reads it and clears it, so each open
     * passes one model to one activity instance. If the activity is created without open() having
     * run, the slot is null, and onCreate shows json_error and finishes.
     */
    private static PayModel deskPayModel;
    private ScrollView mScrollView;
    private ViewPayChannelsFootView payView;
    private TextView bnPay;
    private TextView totalPrice;
    private TextView mOrderNo;
    private TextView mPriceText;
    /**
     * Read from the launching intent. When true, a successful payment also posts EventBusCode(2)
     * in emitSuccessEvent.
     */
    private boolean isBuyAtOnce = false;
    /**
     * Request code passed to startActivityForResult, so the caller's onActivityResult can tell
     * when this screen has returned.
     */
    public final static int kRequestCheckoutCode = 666;

    /**
     * 打开收银台；transTypeNew 为0时按1处理。
     *
     * @param payModel
     * @param baseActivity
     * @param isBuyAtOnce
     */
    public static void open(PayModel payModel, BaseActivity baseActivity, boolean isBuyAtOnce) {
        deskPayModel = payModel;
        // A transTypeNew of 0 is written back as 1 on the passed model object itself, so every
        // later check in this screen follows the type-1 flow.
        if (deskPayModel.data.data.transTypeNew == 0) {
            deskPayModel.data.data.transTypeNew = 1;
        }
        Intent intent = new Intent(baseActivity, ActivityCheckout.class);
        intent.putExtra("isBuyAtOnce", isBuyAtOnce);
        baseActivity.startActivityForResult(intent, kRequestCheckoutCode);
    }

    /**
     * Same as open with isBuyAtOnce set to false.
     */
    public static void open(PayModel payModel, BaseActivity baseActivity) {
        open(payModel, baseActivity, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPageName("A_OrderPrePay");
        // The order id is set as context before super.onCreate, so it is already in place while
        // the base class's onCreate runs. The null chain skips it for a model without data or an
        // order number.
        if (deskPayModel != null && deskPayModel.data != null
                && deskPayModel.data.data != null
                && deskPayModel.data.data.orderNo != null) {
            setCtx(CTXBuilder.create().kv("order_id", deskPayModel.data.data.orderNo).build());
        }
        super.onCreate(savedInstanceState);
        registerBoradcastReceiver();//注册广播，监听支付的返回问题
        payModel = deskPayModel;
        // Cleared right after being copied, so the static field no longer holds the model once
        // this screen owns it.
        deskPayModel = null;
        if (payModel != null && payModel.data != null && payModel.data.data != null) {
            isBuyAtOnce = getIntent().getBooleanExtra("isBuyAtOnce", false);
            has_coupon = payModel.data.has_coupon;
            // The layout is set and the channel list requested only when the model is complete;
            // otherwise the toast and finish below run instead.
            setContentView(R.layout.activity_checkout);
            getChannelListNew();
        } else {
            ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
            onCancleBack();
        }
    }

    @Override
    public void onBackPressed() {

        onCancleBack();
    }


    /**
     * Back press, the toolbar arrow, and failed or cancelled results from onActivityResult and the
     * WeChat broadcast end here. It only finishes the activity and sets no result code.
     */
    private void onCancleBack() {
        finish();
    }

    /**
     * Needs both the channel list and the model; if either is missing it does nothing and the
     * screen stays open. For transTypeNew 1 it opens ActivityPaySuccess with both models and then
     * calls emitSuccessEvent, which finishes; any other type just finishes.
     */
    private void onPaySuccessNew() {

        if (mPayChannelListModelNew != null && mPayChannelListModelNew.data != null && payModel != null && payModel.data != null) {
            if (payModel.data.data.transTypeNew == 1) {//在下面来跳转payFinish
                ActivityPaySuccess.open(payModel, mPayChannelListModelNew, this);
                emitSuccessEvent();
            } else {
                finish();
            }
        }

    }

    /**
     * Posts EventBusCode(2) only for a buy-at-once order, then finishes in either case.
     */
    private void emitSuccessEvent() {
        if (isBuyAtOnce) {
            EventBus.getDefault().post(new EventBusCode(2));
        }
        finish();
    }

    @Override
    protected void getViews() {
        payView = (ViewPayChannelsFootView) findViewById(R.id.payView);
        bnPay = (TextView) findViewById(R.id.bnPay);
        // The pay button starts the pay-info request for whatever channel and bank are selected in
        // payView at the moment of the click.
        bnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPayInfoNew();
            }
        });
        totalPrice = (TextView) findViewById(R.id.totalPrice);
        mOrderNo = (TextView) findViewById(R.id.order_no);
        mPriceText = (TextView) findViewById(R.id.price_text);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("收银台");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancleBack();
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setListeners() {

    }


    /**
     * Channel list from the last reply. It stays null until a reply arrives, and getPayInfoNew and
     * onPaySuccessNew both check for that.
     */
    private PayChannelListModelNew mPayChannelListModelNew;

    /**
     * Loads the pay channels for this order and trans type. On a network error only the dialog is
     * dismissed. On a non-zero code or null data nothing is shown. On a null gateway list the
     * server message is toasted. Only a full reply fills payView, shows the scroll view and writes
     * the price and order number.
     */
    private void getChannelListNew() {
        showDialog();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("order_no", payModel.data.data.orderNo));
        nameValuePairs.add(new BasicNameValuePair("trans_type", String.valueOf(payModel.data.data.transTypeNew)));
        APIWrapper.get(this, nameValuePairs, ServerConfig.URL_ORDER_PAY_CHANNEL_LIST_NEW,
                new RequestListener<PayChannelListModelNew>() {
                    @Override
                    public void onException(RequestException exception) {
                        dismissDialog();
                    }

                    @Override
                    public void onComplete(PayChannelListModelNew payChannelListModel) {
                        dismissDialog();
                        mPayChannelListModelNew = payChannelListModel;
                        if (mPayChannelListModelNew != null) {
                            if (mPayChannelListModelNew.code == 0 && mPayChannelListModelNew.data != null) {
                                if (mPayChannelListModelNew.data.gateWayList != null) {
                                    payView.setDataNew(mPayChannelListModelNew.data.gateWayList, mPayChannelListModelNew.data);
                                    mScrollView.setVisibility(View.VISIBLE);
                                    // payAmount is shown as the server sent it, after a ¥ prefix;
                                    // for example, 12.50 becomes ¥ 12.50.
                                    totalPrice.setText("¥ " + String.valueOf(mPayChannelListModelNew.data.payAmount));
                                    mOrderNo.setText("订单号：" + payModel.data.data.orderNo);
                                } else {
                                    ValnorixToast.makeShortText(mPayChannelListModelNew.message);
                                }

                            }
                        } else {
                            ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                        }


                    }
                });
    }

    private void getPayInfoNew() {

        // Stops clicks that arrive before the channel list has loaded.
        if (payView == null || mPayChannelListModelNew == null || mPayChannelListModelNew.data == null) {
            ValnorixToast.makeShortText("数据不全");
            return;
        }
        showDialog();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Type 1 sends pay_type 2, the amount from the channel list and sdk_support_flag 1 to
        // URL_ORDER_PAY_INFO. Other types send only the channel, order number and bank code to
        // URL_ORDER_PAY_INFO_STOCKX.
        if (payModel.data.data.transTypeNew == 1) {
            nameValuePairs.add(new BasicNameValuePair("pay_type", "2"));
            nameValuePairs.add(new BasicNameValuePair("pm_code", payView.selectPmCode));
            nameValuePairs.add(new BasicNameValuePair("bank_code", payView.selectBankCode));//银行代码
            nameValuePairs.add(new BasicNameValuePair("pay_order_id", payModel.data.data.orderNo));
            nameValuePairs.add(new BasicNameValuePair("pay_amount", mPayChannelListModelNew.data.payAmount));
            nameValuePairs.add(new BasicNameValuePair("sdk_support_flag", "1"));
        } else {
            nameValuePairs.add(new BasicNameValuePair("pm_code", payView.selectPmCode));
            nameValuePairs.add(new BasicNameValuePair("order_no", payModel.data.data.orderNo));
            nameValuePairs.add(new BasicNameValuePair("bank_code", payView.selectBankCode));
        }
        APIWrapper.post(this, nameValuePairs, payModel.data.data.transTypeNew == 1 ?
                        ServerConfig.URL_ORDER_PAY_INFO : ServerConfig.URL_ORDER_PAY_INFO_STOCKX,
                new RequestListener<String>() {
                    @Override
                    public void onException(RequestException exception) {
                        dismissDialog();
                    }

                    @Override
                    public void onComplete(String payInfoJson) {
                        // The reply is parsed here rather than by the listener. A null model leads
                        // to the json_error toast, and a non-zero code leads to the server
                        // message. The dialog is closed after gotoPay in every case.
                        PayInfoModel payInfoModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), payInfoJson, PayInfoModel.class);
                        if (payInfoModel != null) {
                            if (payInfoModel.code == 0 && payInfoModel.data != null) {
                                gotoPay(payInfoModel, ActivityCheckout.this);
                            } else {
                                ValnorixToast.makeShortText(payInfoModel.message);
                            }
                        } else {
                            ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                        }

                        dismissDialog();
                    }
                });
    }


    /**
     * Picks the payment route by comparing the returned bank code with the CommonPreference codes,
     * then hands data.body to that route. A code that matches none of the branches does nothing.
     */
    public void gotoPay(PayInfoModel payInfoModel, BaseActivity baseActivity) {
        if (payInfoModel.data == null) {
            ValnorixToast.makeShortText(payInfoModel.message);
        } else {
            String tempCode = payInfoModel.data.bankcode;
            // For types other than 1, the last two characters are cut off before comparing; for
            // example, a seven-character code is compared by its first five.
            if (payModel.data.data.transTypeNew != 1) {
                tempCode = payInfoModel.data.bankcode.substring(0, payInfoModel.data.bankcode.length() - 2);

            }

            if (tempCode.equals(CommonPreference.UMPPBANKCODE)) {// 银联wap支付，走银联sdk
                // The UnionPay SDK's result is read by the pay_result branch of onActivityResult.
                UPPayAssistEx.startPayByJAR(baseActivity, PayActivity.class, null, null,
                        payInfoModel.data.body, HiGo.getInstance().Key_Pay_mode);
            } else if (tempCode.equals(CommonPreference.TENPAYCODE)) {// 财富通支付
                ActivityWebViewPay.open(payInfoModel.data.body, baseActivity);
            } else if (tempCode.equals(CommonPreference.WECHATCODE)) {// 微信支付
                payByWechat(payInfoModel.data.body);
            } else if (tempCode.equals(CommonPreference.ALIPAY)) {// 支付宝即时到帐支付
                ActivityWebViewPay.open(payInfoModel.data.body, baseActivity);
            } else if (tempCode.equals(CommonPreference.ALIPAY_SDK)) {
                // The Alipay SDK is started only if isPayByAlipaySdk accepts the model; otherwise
                // the click has no effect.
                if (payInfoModel.isPayByAlipaySdk()) {
                    AlipayTask alipayTask = new AlipayTask();
                    alipayTask.execute(payInfoModel.data.body);
                }
            }
        }
    }


    /**
     * Runs the Alipay SDK's pay call off the main thread and handles its result string back on the
     * main thread in onPostExecute.
     */
    class AlipayTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // 调用支付宝SDK发起支付
            String payInfo = params[0];
            PayTask alipay = new PayTask(ActivityCheckout.this);
            String result = alipay.pay(payInfo, true);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only a success result moves on: it posts ORDER_LIST_UPDATE and calls
            // onPaySuccessNew. Failure, cancel and pending results toast a message and leave the
            // screen open for another try. A result that matches none of the checks toasts an
            // empty message.
            PayResult payResult = new PayResult(s);
            boolean isOk = false;
            String msg = "";
            if (payResult.isSeccuess()) {
                isOk = true;
                msg = "支付成功！";
            } else if (payResult.isFailed()) {
                isOk = false;
                msg = "支付失败！";
            } else if (payResult.isCancel()) {
                isOk = false;
                msg = "用户取消了支付";
            } else if (payResult.isHandling()) {
                isOk = false;
                msg = "结果正在处理中";
            }
            if (isOk) {
                EventBus.getDefault().post(new EventInfo(EventBusType.ORDER_LIST_UPDATE));
                if (isOk) {
                    onPaySuccessNew();
                } else {
                    onCancleBack();
                }
            } else {
                ValnorixToast.makeShortText(msg);
            }
        }
    }


    /**
     * Builds a WeChat PayReq from the JSON body and sends it. Nothing is returned here; this
     * screen reacts only when a WXPAY_FINISH broadcast reaches mBroadcastReceiver. A body that
     * does not parse shows a format-error toast and sends nothing.
     */
    private void payByWechat(String body) {
        ModelWXPay wxpay = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), body, ModelWXPay.class);
        if (wxpay == null) {
            ValnorixToast.makeShortText("数据格式错误");
            return;
        }
        // Compares the installed WeChat API level with a fixed minimum; below it, a toast is shown
        // and no request is sent.
        boolean isPaySupported = HiGo.getInstance().getWxApi().getWXAppSupportAPI() >= 0x22000001;
        if (isPaySupported) {
            PayReq request = new PayReq();
            // The app id comes from the application object, and the other fields come from the
            // server's body.
            request.appId = HiGo.getInstance().APP_ID;
            request.partnerId = wxpay.partnerid;
            request.prepayId = wxpay.prepayid;
            request.nonceStr = wxpay.noncestr;
            request.timeStamp = wxpay.timestamp;
            request.packageValue = wxpay.PACKAGE;
            request.sign = wxpay.sign;
            request.extData = "app data"; // optional
            HiGo.getInstance().getWxApi().sendReq(request);
        } else {
            ValnorixToast.makeShortText("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
        }
    }

    private void showShareActivity() {
        if (has_coupon == 1) {//有代金券的话才去显示分享
            if (payModel != null && payModel.data.shareInfo != null) {
                ActivitySharePayDeals.open(this, payModel.data.shareInfo, payModel.data.pay_id);
                finish();
            } else {
                ValnorixToast.makeShortText("分享得代金券数据不全，请联系客服");
                emitSuccessEvent();
            }
        } else {
            emitSuccessEvent();
        }
    }


    /**
     * Request code 56 is judged by resultCode alone. Any other code that carries data is judged by
     * its pay_result extra: only "success" counts, and every other value finishes. In that branch
     * ORDER_LIST_UPDATE is posted whatever the outcome. A null data does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 56) {
            if (resultCode == RESULT_OK) {
                onPaySuccessNew();
            } else {
                onCancleBack();
            }
        } else {
            if (data != null) {
                String str = data.getExtras().getString("pay_result");
                boolean isOk = false;
                if (str.equalsIgnoreCase("success")) {
                    isOk = true;
                } else if (str.equalsIgnoreCase("fail")) {
                    isOk = false;
                } else if (str.equalsIgnoreCase("cancel")) {
                    isOk = false;
                }
                EventBus.getDefault().post(new EventInfo(EventBusType.ORDER_LIST_UPDATE));

                if (isOk) {
                    onPaySuccessNew();
                } else {
                    onCancleBack();
                }
            }
        }
    }

    private void showPayResultDialog(String msg, final boolean isOk) {
        EventBus.getDefault().post(new EventInfo(EventBusType.ORDER_LIST_UPDATE));

        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(this, msg, "", "确定");
        customAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        customAlertDialog.setCanceledOnTouchOutside(false);
        customAlertDialog.setListener(new CustomAlertDialog.CustomAlertDialogListener() {
            @Override
            public void onCancelClicked() {
                onCancleBack();
            }

            @Override
            public void onSureClicked() {
                customAlertDialog.dismiss();
                if (isOk) {
                    showShareActivity();
                } else {
                    onCancleBack();
                }
            }
        });
        customAlertDialog.show();
    }

    public static final String ACTION_NAME = "WXPAY_FINISH";
    /**
     * Listens for WXPAY_FINISH. An isOK extra of "ok" leads to onPaySuccessNew, any other
     * non-empty value finishes, and an empty one is ignored. After any delivery the receiver
     * unregisters itself and clears the field, so onDestroy does not unregister it a second time.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(ACTION_NAME)) {
                String isOk = intent.getStringExtra("isOK");
                if (!TextUtils.isEmpty(isOk)) {
                    if (isOk.equals("ok")) {
                        onPaySuccessNew();
                    } else {
                        onCancleBack();
                    }
                }
            }

            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;

        }
    };

    /**
     * Registers mBroadcastReceiver for WXPAY_FINISH. From Android 13 on it is registered as not
     * exported, so broadcasts from other apps do not reach it. onCreate calls this before checking
     * the model, so the receiver is registered even when the screen finishes at once.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips unregistering when the receiver has already removed itself after a broadcast.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

    }
}
