/*
 * Renders the action bar of an order detail screen: a payable-amount label plus one button per
 * entry in the server's button list, each routed by its button id to a confirm dialog, a server
 * request or another screen. setData must run before any click or getUnShowGoods call, because
 * every handler reads the order id from the stored orderInfoModel. Requests go through APIWrapper;
 * most completions call the RefreshListener so the host reloads the order, and several post
 * ORDER_CHANGE on the default EventBus. The host context must be a BaseActivity, whose loading
 * dialog, result and finish are driven from here, and the view also receives the choices made in
 * SelectUnboxingDialog.
 */
package com.valnorix.higo.ui.mine.order;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.cart.PayModel;
import com.valnorix.higo.ui.cart.checkout_out.ActivityCheckout;
import com.valnorix.higo.ui.cart.shopcart.activity.ActivityCart;
import com.valnorix.higo.ui.group_chat.PubFootprintsManager;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodsToApproveList;
import com.valnorix.higo.ui.life_show.ActivityShowDetail;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.new_order.ModelRecpurchse;
import com.valnorix.higo.ui.mine.new_order.OrderDiglog;
import com.valnorix.higo.ui.mine.new_order.OrderEventMessage;
import com.valnorix.higo.ui.mine.new_order.ReviewActivity;
import com.valnorix.higo.ui.mine.new_order.ReviewDetailActivity;
import com.valnorix.higo.ui.mine.new_mine_page.ActivityOrderList;
import com.valnorix.higo.ui.unboxing.SelectUnboxingDialog;
import com.valnorix.higo.ui.unboxing.UnShowGoodsModel;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.IntentUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.HigoDialog;
import com.valnorix.higo.widget.views.HGAlertDlg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * Besides its own click handling, this view is the callback target for HGAlertDlg and for
 * SelectUnboxingDialog, which getUnShowGoods opens with this instance as listener.
 */
public class ViewOrderInfoButtons extends FrameLayout implements View.OnClickListener, HGAlertDlg.HGAlertDlgClickListener, SelectUnboxingDialog.SelectUnboxingOnclickListener {
    /**
     * Set through onChangeClick and invoked only by button id 11; null means that button does
     * nothing.
     */
    private OnChangeClickListener changeListener;

    /**
     * Called from SelectUnboxingDialog; opens the approve list for the current order's total id,
     * so orderInfoModel must already be set.
     */
    @Override
    public void OnApproveClick() {
        ActivityGoodsToApproveList.open(activity, orderInfoModel.getData().getOrder_total().getOrder_id());
    }

    @Override
    public void OnPhotoClick() {
        // Builds the picker intent first, then adds the extras below; the list of goods comes from
        // the last getUnShowGoods response stored in mSelectGoodsList.
        Intent intent = IntentUtils.goToContentsIntent(new ArrayList<>(), 3, "确定", true, activity, "photo");
        // Clears the singleton state before the picker starts, so selections left from an earlier
        // run are not carried into this one.
        PubFootprintsManager.clear();//清除相关单例中保存的数据
        intent.putParcelableArrayListExtra("SelectGoodsList", (ArrayList<? extends Parcelable>) mSelectGoodsList);
        intent.putExtra("class", getContext().getClass());
        intent.putExtra("where", getContext().getClass());
        intent.putExtra("index", mStatus);
        intent.putStringArrayListExtra("selectList", new ArrayList<String>());
        intent.putExtra("orderId", orderInfoModel.getData().getOrder_total().getOrder_id());
        // The result comes back to the host activity's onActivityResult under
        // ActivityOrderList.HomeFragmentAlbumRequestCodeForOrder, not to this view.
        activity.startActivityForResult(intent,ActivityOrderList.HomeFragmentAlbumRequestCodeForOrder);
    }

    @Override
    public void OnVideoClick() {

    }

    /**
     * Implemented by the host to reload order data; called after most request completions and
     * failures below.
     */
    public interface RefreshListener {
        void refresh();
    }

    /**
     * Registers the single listener for button id 11; a later call replaces the earlier one.
     */
    public void onChangeClick(OnChangeClickListener listener) {
        changeListener = listener;
    }

    public interface OnChangeClickListener {
        void onChangeDataListener();
    }

    private RefreshListener refreshListener;

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    private BaseActivity activity;

    /**
     * All three constructors end in init, so the layout and child references exist whichever
     * inflation path is used.
     */
    public ViewOrderInfoButtons(Context context) {
        super(context);
        init(context);
    }

    public ViewOrderInfoButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewOrderInfoButtons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private TextView orderAmount;
    private TextView payTotal;
    private LinearLayout btnContainer;
    private LinearLayout payTextLayout;

    private void init(Context context) {
        // The cast requires a BaseActivity context; any other context throws ClassCastException
        // here, and later calls such as showDialog and finish depend on it.
        activity = (BaseActivity) context;
        // Attaches the layout directly to this FrameLayout, so the findViewById lookups below
        // search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_order_info_buttons, this, true);

        orderAmount = (TextView) findViewById(R.id.orderAmount);
        payTotal = (TextView) findViewById(R.id.pay_total);
        btnContainer = ((LinearLayout) findViewById(R.id.btn_container));
        // Setting a listener, even an empty one, makes the container clickable, so taps on its
        // empty area are consumed here instead of reaching the parent.
        btnContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        payTextLayout = (LinearLayout) findViewById(R.id.toPayLayout);
    }

    private OrderInfoModelNewSecond orderInfoModel;

    /**
     * Null model or null data returns early and keeps the previous model and buttons; otherwise
     * the model is stored for later handlers and the bar is rebuilt. It expects non-null
     * order_total and button_list and a non-empty list, since get(0) is read.
     */
    public void setData(OrderInfoModelNewSecond orderInfoModel) {
        if (orderInfoModel == null || orderInfoModel.getData() == null) {
            return;
        }
        this.orderInfoModel = orderInfoModel;
        String pay_text = orderInfoModel.getData().getOrder_total().getPay_text();
        String payable_amount = orderInfoModel.getData().getOrder_total().getPayable_amount();
        //显示支付金额
        if (pay_text != null && payable_amount != null && orderInfoModel.getData().getList().get(0).getStatus_type() == 1) {
            payTextLayout.setVisibility(VISIBLE);
            orderAmount.setText(pay_text);
            payTotal.setText("¥" + payable_amount);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so the buttons do not shift when
            // the amount is hidden.
            payTextLayout.setVisibility(INVISIBLE);
        }


        final List<OrderInfoModelNewSecond.DataBean.OrderTotalBean.ButtonListBean> button_list = orderInfoModel.getData().getOrder_total().getButton_list();
        // Old buttons are removed before inflating, so repeated setData calls replace the row
        // instead of appending to it; an empty button list leaves the row empty.
        btnContainer.removeAllViews();
        for (int i = 0; i < button_list.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.order_info_button, null);
            TextView itemView = (TextView) view.findViewById(R.id.item_button);
            itemView.setText(button_list.get(i).getTitle());
            // Style type 1 gives the white, gray-text button; every other value, including 0 or
            // unknown ones, gives the red, white-text button.
            if (button_list.get(i).getButton_style_type() == 1) {
                itemView.setBackgroundResource(R.drawable.order_button_bg_white);
                itemView.setTextColor(getContext().getResources().getColor(R.color.common_666666));
            } else {
                itemView.setBackgroundResource(R.drawable.order_button_bg_red);
                itemView.setTextColor(getContext().getResources().getColor(R.color.white));
            }
            // Copies the loop index into a final local so each anonymous listener keeps its own
            // position.
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dispatches on the server-given button id; ids without a case, including 5,
                    // fall to default and do nothing.
                    switch (button_list.get(position).getButton_id()) {
                        case 1://去支付
                            // ORDER_CHANGE is posted before the pay request is even sent, so
                            // subscribers hear of it whether or not the request succeeds.
                            EventBus.getDefault().post(new OrderEventMessage(OrderEventMessage.Event.ORDER_CHANGE));
                            submitOrder();
                            break;
                        case 2://取消订单
                            showCancelOrderDlg();
                            break;
                        case 3://再来一单
                            //BI action 再来一单
                            BIUtils.create().
                                actionClick().
                                setPage("A_OrderDetail").
                                setSpm(BIBuilder.createSpm("A_OrderDetail", "againBuy", 0, -1)).
                                setCtx(
                                    CTXBuilder.
                                        create().
                                        kv("order_id", orderInfoModel.getData().getOrder_total().getOrder_id()).
                                        build()).
                                execute();
                            // Passes true so the request carries buy_again_type 1 and a status-3
                            // reply may open the cart.
                            repurchase(true);
                            break;
                        case 4://删除订单
                            showDelDialog();
                            break;
                        case 6://打开Scheme
                            EventBus.getDefault().post(new OrderEventMessage(OrderEventMessage.Event.ORDER_CHANGE));
                            // Reads the redirect URL through the stored model's button list at the
                            // same position rather than the captured button_list.
                            SchemeUtils.openSchemeNew(activity, orderInfoModel.getData().getOrder_total().getButton_list().get(position).getRedirect_url());
                            break;
                        case 7://确认收货
                            showConfirmOrderDlg();
                            break;
                        case 8://延长收货
                            showDelayOrderDlgCanDelay();
                            break;
                        case 9://评价
                            // Review, review detail and show detail all skip silently when the
                            // order id is empty.
                            if (!TextUtils.isEmpty(orderInfoModel.getData().getOrder_total().getOrder_id())) {
                                ReviewActivity.open(activity, orderInfoModel.getData().getOrder_total().getOrder_id() + "");
                            }
                            break;
                        case 10://查看评论
                            if (!TextUtils.isEmpty(orderInfoModel.getData().getOrder_total().getOrder_id())) {
                                ReviewDetailActivity.open(activity, orderInfoModel.getData().getOrder_total().getOrder_id() + "");
                            }
                            break;
                        case 11://换一批
                            // The change listener runs only when FastClickUtils.check() returns
                            // true.
                            if (FastClickUtils.check()) {
                                if (changeListener != null) {
                                    changeListener.onChangeDataListener();
                                }
                            }
                            break;
                        case 12://晒单详情
                            if (!TextUtils.isEmpty(orderInfoModel.getData().getOrder_total().getOrder_id())) {
                                ActivityShowDetail.open(activity, orderInfoModel.getData().getOrder_total().getOrder_id(), true);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            btnContainer.addView(view);
        }

    }
    /**
     * Filled from the getUnShowGoods response and later handed to the photo picker by
     * OnPhotoClick.
     */
    private List<UnShowGoodsModel.DataBean> mSelectGoodsList;
    private String mStatus;
    private String shop_id;
    /**
     * Asks the server for the order's goods and, when at least one comes back with code 0, opens
     * SelectUnboxingDialog with this view as listener; the final constructor argument is true when
     * more than one goods is returned and false for exactly one. Empty data, a non-zero code or a
     * failure shows nothing.
     */
    public void getUnShowGoods() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", orderInfoModel.getData().getOrder_total().getOrder_id()));

        APIWrapper.get((Activity) getContext(), "v7/show/getUnshowedGoods", params, true, new RequestListener<UnShowGoodsModel>() {
            @Override
            public void onException(RequestException requestException) {
                // Failures are only printed; no toast or refresh follows.
                requestException.printStackTrace();
            }

            // setStatusBarColor needs API 21, hence the Lollipop requirement on this callback.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onComplete(UnShowGoodsModel result) {

                if (result != null && result.getCode() == 0) {
                    if (result.getData() != null && result.getData().size() > 0) {
                        if (result.getData().size() > 1) {
                            mSelectGoodsList = result.getData();
                            SelectUnboxingDialog mSelectUnboxingDialog = new SelectUnboxingDialog(getContext(), R.style.Select_Unboxing_Dialog, ViewOrderInfoButtons.this, orderInfoModel.getData().getOrder_total().getOrder_id(),mStatus,true);
                            Window window = mSelectUnboxingDialog.getWindow();
                            window.setGravity(Gravity.BOTTOM);
                            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor
                            // to take effect; the light status bar flag then keeps icons readable
                            // on the white bar.
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(getResources().getColor(R.color.white));
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            window.setWindowAnimations(R.style.SelectUnboxingDialogAnim);
                            mSelectUnboxingDialog.show();
                        } else {
                            mSelectGoodsList = result.getData();
                            SelectUnboxingDialog mSelectUnboxingDialog = new SelectUnboxingDialog(getContext(), R.style.Select_Unboxing_Dialog, ViewOrderInfoButtons.this, orderInfoModel.getData().getOrder_total().getOrder_id(), mStatus, false);
                            Window window = mSelectUnboxingDialog.getWindow();
                            window.setGravity(Gravity.BOTTOM);
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(getResources().getColor(R.color.white));
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            window.setWindowAnimations(R.style.SelectUnboxingDialogAnim);
                            mSelectUnboxingDialog.show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Hours, minutes and seconds of a countdown that ComputeTime decrements once per timer tick.
     */
    private long mhour, mmin, msecond;  // 小时，分钟，秒
    private CountDownTimer mCountDownTimer;//倒计时

    /*当Activity销毁时，取消计时器*/
    public void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Takes seconds and ticks every 1000 ms; e.g. time 90 runs 90000 ms. Any running timer is
     * cancelled first so two never run at once.
     */
    private void startTick(long time) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The tick ignores millisUntilFinished and steps the stored fields down by one
                // second instead.
                ComputeTime();

            }

            @Override
            public void onFinish() {
                mCountDownTimer = null;

            }
        };
        mCountDownTimer.start();
    }

    /**
     * Borrows like a clock: 1:00:00 becomes seconds -1, then minutes -1 with seconds 59, then
     * minutes 59 with hours 0, giving 0:59:59. Going below 0:00:00 clamps all three fields to
     * zero.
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
                    mhour = 0;
                    msecond = 0;
                    mmin = 0;
                }
            }
        }
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Sends the buy-again request: buy_again_type 1 for the first attempt from the button and 2
     * for the retry chosen in the status-2 dialog. Status 1 shows a tip dialog, status 2 lists
     * invalid goods with a confirm that retries, and status 3 opens the cart only on the first
     * attempt. Every completion ends in a refresh.
     */
    private void repurchase(boolean needActionDlg) {
        // The loading dialog is dismissed at the start of both callbacks, so it closes whether the
        // request fails or completes.
        activity.showDialog();
        List<NameValuePair> mParams = new ArrayList<>();
        mParams.add(new BasicNameValuePair("order_id", orderInfoModel.getData().getOrder_total().getOrder_id()));
        if (needActionDlg) {
            mParams.add(new BasicNameValuePair("buy_again_type", "1"));
        } else {
            mParams.add(new BasicNameValuePair("buy_again_type", "2"));
        }
        APIWrapper.get(activity, mParams, "v8/order/Order_buy_again", new RequestListener<String>() {
            @Override
            public void onException(RequestException requestException) {
                activity.dismissDialog();
                if (refreshListener != null) {
                    refreshListener.refresh();
                }
                ValnorixToast.showErrorMessage(requestException, "延期请求失败");
            }

            @Override
            public void onComplete(String json) {
                activity.dismissDialog();
                // A parse failure yields null here, and then only the refresh below runs.
                ModelRecpurchse modelRecpurchse = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), json, ModelRecpurchse.class);
                if (modelRecpurchse != null && modelRecpurchse.getCode() == 0) {
                    if (modelRecpurchse.getData().getStatus() == 1) {
                        OrderDiglog.showCustomTipDialog(activity, modelRecpurchse.getData().getMessage(), "", "知道了", new OrderDiglog.OnClickConfirmListener() {
                            @Override
                            public void onClickListener() {
                            }
                        });
                    } else if (modelRecpurchse.getData().getStatus() == 2) {
                        ValnorixToast.makeShortText(modelRecpurchse.getData().getMessage());
                        OrderDiglog.showAllGoodsDialog(activity, modelRecpurchse.getData().getReminder().getTitle(), modelRecpurchse
                                .getData().getReminder().getSub_title(), modelRecpurchse.getData().getInvalid_list(), new OrderDiglog
                                .AddCartDialogClickListener() {

                            @Override
                            public void onSureClickListener() {
                                // The retry uses type 2, so a status-3 reply to it does not open
                                // the cart.
                                repurchase(false);
                            }

                            @Override
                            public void onCancelClickListener() {

                            }
                        });
                    } else if (modelRecpurchse.getData().getStatus() == 3) {
                        if (needActionDlg) {
                            ActivityCart.open(activity, modelRecpurchse.getData().getJoin_trolley_list(), false);
                        }
                    }

                } else if (modelRecpurchse != null) {
                    ValnorixToast.makeShortText(modelRecpurchse.getMessage());
                }

                if (refreshListener != null) {
                    refreshListener.refresh();
                }
            }
        });
    }

    /**
     * Deletion only proceeds after the user confirms; cancelling the dialog sends nothing.
     */
    private void showDelDialog() {
        OrderDiglog.showCustomDialog(activity, "确认删除订单？", "订单被删除后，将无法恢复。", "取消", false, "确认", true, new OrderDiglog.CustomDialogClickListener() {
            @Override
            public void onSureClicked() {
                deleteOrder();
            }

            @Override
            public void onCancelClicked() {

            }
        });
    }

    /**
     * Does nothing when the order id is null. On code 0 the activity finishes without a refresh; a
     * server error, unparseable response or request failure refreshes and shows a message instead.
     */
    private void deleteOrder() {
        if (orderInfoModel.getData().getOrder_total().getOrder_id() != null) {
            List<NameValuePair> postparams = new ArrayList<>();
            postparams.add(new BasicNameValuePair("order_id", orderInfoModel.getData().getOrder_total().getOrder_id()));
            activity.showDialog();
            APIWrapper.post(activity, postparams, ServerConfig.URL_Order_Delete,
                    new RequestListener<String>() {
                        @Override
                        public void onException(RequestException e) {
                            activity.dismissDialog();
                            if (refreshListener != null) {
                                refreshListener.refresh();
                            }
                            ValnorixToast.showErrorMessage(e, "删除订单失败");
                        }

                        @Override
                        public void onComplete(String responseText) {
                            activity.dismissDialog();
                            CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), responseText, CommonModel.class);
                            if (commonModel != null) {
                                if (commonModel.code == 0) {
                                    ValnorixToast.makeShortText("删除成功");
                                    activity.finish();
                                } else {
                                    if (refreshListener != null) {
                                        refreshListener.refresh();
                                    }
                                    ValnorixToast.makeShortText(commonModel.message);
                                }
                            } else {
                                if (refreshListener != null) {
                                    refreshListener.refresh();
                                }
                                ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                            }
                            // Posted after every completed response, success or not, but not when
                            // the request itself fails.
                            EventBus.getDefault().post(new OrderEventMessage(OrderEventMessage.Event.ORDER_CHANGE));
                        }
                    }
            );
        }
    }

    private void showCancelOrderDlg() {
        // Cancellation only proceeds after the user confirms.
        OrderDiglog.showCustomDialog(activity, "确认取消订单？", "", "取消", false, "确认", true, new OrderDiglog.CustomDialogClickListener() {
            @Override
            public void onSureClicked() {
                cancelOrder();
            }

            @Override
            public void onCancelClicked() {

            }
        });
    }

    /**
     * Dialog ids matched against currentDlgId in onAlertDlgClicked; only confirmOrderDlg and
     * delayOrderDlgCanDelay have cases there.
     */
    public static final int cancelOrderDlg = 1;
    public static final int confirmOrderDlg = 2;
    public static final int delayOrderDlgCanDelay = 3;

    /**
     * Receipt confirmation only proceeds after the user confirms.
     */
    private void showConfirmOrderDlg() {
        OrderDiglog.showCustomDialog(activity, "确认收货？", "确认收货后，货款将进入买手店账户。", "取消", false, "确认收货", true, new OrderDiglog.CustomDialogClickListener() {
            @Override
            public void onSureClicked() {
                gotIt();
            }

            @Override
            public void onCancelClicked() {

            }
        });
    }

    /**
     * The delay request only proceeds after the user confirms.
     */
    private void showDelayOrderDlgCanDelay() {
        OrderDiglog.showCustomDialog(activity, "确认延长收货时间？", "确认后自动收货时间将延长 5 天。", "取消", false, "确认", true, new OrderDiglog.CustomDialogClickListener() {
            @Override
            public void onSureClicked() {
                delayShouHuo();
            }

            @Override
            public void onCancelClicked() {

            }
        });
    }

    /**
     * Created on first use and reused, so later calls only replace the message before showing.
     */
    private HigoDialog higoDialog;

    /**
     * e.g. delay_times 2 shows a message saying receipt can be extended only 2 times.
     */
    private void showDelayOrderDlgCanNotDelay(int delay_times) {
        if (higoDialog == null) {
            higoDialog = new HigoDialog(activity).setButton("", "知道了", new HigoDialog.HigoDialogClickListener() {
                @Override
                public void onClick(boolean isConfirm) {

                }
            });
        }
        higoDialog.setMessage("仅可以延长收货" + delay_times + "次，如您还未收到货，请联系买手。").show();
    }

    /**
     * Cleared after every alert click, whether the user confirmed or not.
     */
    public HGAlertDlg dlg;
    private int currentDlgId = 0;

    /**
     * Only a confirm acts, and then only when currentDlgId matches one of the ids above; cancel
     * just clears dlg.
     */
    @Override
    public void onAlertDlgClicked(boolean isConfirm) {
        if (isConfirm) {
            switch (currentDlgId) {
                case confirmOrderDlg:
                    gotIt();
                    break;
                case delayOrderDlgCanDelay:
                    delayShouHuo();
                    break;
                default:
                    break;
            }
        }
        dlg = null;
    }


    /**
     * Without a model it only shows a toast. If the cancel URL needs a token and none is stored,
     * it goes to login and sends nothing.
     */
    private void cancelOrder() {
        if (orderInfoModel == null) {
            ValnorixToast.makeShortText("数据貌似不太全");
        } else {
            if (ServerConfig.isNeedTokenForURL(ServerConfig.URL_Order_Cancel) && TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                HiGo.getInstance().goToLogin();
            } else {
                List<NameValuePair> postParams = new ArrayList<>();
                postParams.add(new BasicNameValuePair("order_id", orderInfoModel.getData().getOrder_total().getOrder_id()));
                // cancel_type is fixed at 1 for cancellations from this bar.
                postParams.add(new BasicNameValuePair("cancel_type", "1"));
                APIWrapper.post(activity, postParams, ServerConfig.URL_Order_Cancel,
                        new RequestListener<String>() {

                            @Override
                            public void onException(RequestException e) {
                                ValnorixToast.showErrorMessage(e, "取消订单失败");
                                if (refreshListener != null) {
                                    refreshListener.refresh();
                                }
                            }

                            @Override
                            public void onComplete(String responseText) {
                                CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), 
                                        responseText, CommonModel.class);
                                if (model != null) {
                                    // Posted for any parsed response, success or error code; an
                                    // unparseable response skips everything, including the
                                    // refresh.
                                    EventBus.getDefault().post(new OrderEventMessage(OrderEventMessage.Event.ORDER_CHANGE));
                                    if (model.code == 0) {
                                        // On success the result is set before finish, so the
                                        // caller sees RESULT_OK.
                                        activity.setResult(Activity.RESULT_OK);
                                        ValnorixToast.makeShortText("订单取消成功");
                                        if (refreshListener != null) {
                                            refreshListener.refresh();
                                        }
                                        activity.finish();
                                    } else {
                                        if (refreshListener != null) {
                                            refreshListener.refresh();
                                        }
                                        ValnorixToast.makeShortText(model.message);
                                    }
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * Extra key set to true in the result intent after a successful receipt confirmation.
     */
    public static final String GOT_IT_SUCCESS = "get_it_success";

    /**
     * Same model and login checks as cancelOrder. It shows no loading dialog, and a request
     * failure only toasts without refreshing.
     */
    private void gotIt() {
        if (orderInfoModel == null) {
            ValnorixToast.makeShortText("数据貌似不太全");
        } else {
            if (ServerConfig.isNeedTokenForURL(ServerConfig.URL_Order_GotIt) && TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                HiGo.getInstance().goToLogin();
            } else {
                List<NameValuePair> postParams = new ArrayList<>();
                postParams.add(new BasicNameValuePair("order_id", orderInfoModel.getData().getOrder_total().getOrder_id()));
                APIWrapper.post(activity, postParams, ServerConfig.URL_Order_GotIt,
                        new RequestListener<String>() {
                            @Override
                            public void onException(RequestException e) {
                                ValnorixToast.showErrorMessage(e, "确认收货失败");
                            }

                            @Override
                            public void onComplete(String responseText) {
                                CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), responseText,
                                        CommonModel.class);
                                if (model != null) {
                                    if (model.code == 0) {
                                        EventBus.getDefault().post(new OrderEventMessage(OrderEventMessage.Event.ORDER_CHANGE));
                                        Intent intent = new Intent();
                                        intent.putExtra(GOT_IT_SUCCESS, true);
                                        // The activity is not finished here; the caller reads this
                                        // result only when the activity later closes.
                                        activity.setResult(Activity.RESULT_OK, intent);
                                    } else {
                                        ValnorixToast.makeShortText(model.message);
                                    }
                                }

                                //确认收货后刷新
                                if (refreshListener != null) {
                                    // Runs after every completed response, including an
                                    // unparseable one.
                                    refreshListener.refresh();
                                }

                            }
                        }
                );
            }
        }
    }

    /**
     * 提出延期收货的申请
     */
    private void delayShouHuo() {
        // Without a model it only shows a toast; otherwise the loading dialog stays up until
        // either callback dismisses it.
        if (orderInfoModel == null) {
            ValnorixToast.makeShortText("数据貌似不太全");
        } else {
            activity.showDialog();
            List<NameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("order_id", orderInfoModel.getData().getOrder_total().getOrder_id()));
            APIWrapper.post(activity, nameValuePair, ServerConfig.URL_ORDER_RECEIVE_DELAY, new RequestListener<String>() {

                @Override
                public void onException(RequestException e) {
                    activity.dismissDialog();
                    if (refreshListener != null) {
                        refreshListener.refresh();
                    }
                    ValnorixToast.showErrorMessage(e, "延期请求失败");
                }

                @Override
                public void onComplete(String json) {
                    activity.dismissDialog();
                    CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), json, CommonModel.class);
                    // A null parse result skips both messages and only refreshes.
                    if (commonModel != null && commonModel.code == 0) {
                        ValnorixToast.makeShortText("延期成功");
                        EventBus.getDefault().post(new OrderEventMessage(OrderEventMessage.Event.ORDER_CHANGE));
                    } else if (commonModel != null) {
                        ValnorixToast.makeShortText(commonModel.message);
                    }
                    if (refreshListener != null) {
                        refreshListener.refresh();
                    }
                }
            });
        }
    }

    /**
     * Starts payment for the order and, on code 0, opens checkout with the returned PayModel; any
     * completion or failure then refreshes.
     */
    private void submitOrder() {
        if (orderInfoModel == null) {
            ValnorixToast.makeShortText("数据貌似不太全");
        } else {
            activity.showDialog();
            List<NameValuePair> nameValuePair = new ArrayList<>();
            // Uses the order id of the first list item, not order_total's id as the other requests
            // do, so the list must not be empty.
            nameValuePair.add(new BasicNameValuePair("order_id", orderInfoModel.getData().getList().get(0).getOrder_id()));
            nameValuePair.add(new BasicNameValuePair("mls_flag", "20"));
            APIWrapper.post(activity, nameValuePair, ServerConfig.URL_Order_PAY, new RequestListener<String>() {

                @Override
                public void onException(RequestException e) {
                    activity.dismissDialog();
                    if (refreshListener != null) {
                        refreshListener.refresh();
                    }
                    ValnorixToast.showErrorMessage(e, "请求支付订单失败");
                }

                @Override
                public void onComplete(String json) {
                    activity.dismissDialog();
                    PayModel payModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), json, PayModel.class);
                    if (payModel != null && payModel.code == 0) {
                        // Set before opening checkout, so the app-wide flag is raised by the time
                        // the user reaches the payment screen.
                        HiGo.getInstance().setNeedRefreshDeals(true);
                        ActivityCheckout.open(payModel, activity);
                    } else if (payModel != null) {
                        ValnorixToast.makeShortText(payModel.message);
                    }
                    if (refreshListener != null) {
                        refreshListener.refresh();
                    }
                }
            });
        }
    }


}
