/*
 * Renders the payment footer of an order detail screen. It shows the amount due when the order
 * qualifies, builds one button per server-supplied entry and sends each click to an action chosen
 * by the button id. Most actions open a confirmation dialog from OrderDiglog and, on confirm, send
 * a request through APIWrapper, parsing the reply with GsonUtil. Success usually posts an
 * ORDER_CHANGE event on EventBus and finishes or updates the host activity, while failures call
 * the RefreshListener so the host can reload. The view casts its context to BaseActivity, and
 * every action reads orderInfoModel, which only setData assigns.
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
import com.valnorix.higo.ui.unboxing.SelectUnboxingDialog;
import com.valnorix.higo.ui.unboxing.UnShowGoodsModel;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.IntentUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.HigoDialog;
import com.valnorix.higo.widget.views.HGAlertDlg;
import com.valnorix.higo.ui.mine.new_mine_page.ActivityOrderList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

public class ViewOrderInfoAllPayButtons extends FrameLayout implements View.OnClickListener, HGAlertDlg.HGAlertDlgClickListener, SelectUnboxingDialog.SelectUnboxingOnclickListener {

    /**
     * Dialog ids compared with currentDlgId in onAlertDlgClicked, where the confirm-receipt and
     * delay ids select gotIt and delayShouHuo.
     */
    public static final int cancelOrderDlg = 1;
    public static final int confirmOrderDlg = 2;
    public static final int delayOrderDlgCanDelay = 3;
    private TextView orderAmount;//"应付款"
    private TextView payTotal;//"总金额"
    private TextView toPay;
    /**
     * Holds setData's first argument. submitOrder sends it as pay_id and cancelOrder sends it as
     * order_id, while the other requests send the model's order id instead.
     */
    private String payid;
    private LinearLayout payTextLayout;
    /**
     * Assigned only when setData receives a model whose data is non-null, so a rejected call keeps
     * the previous model.
     */
    private OrderInfoModelNewSecond orderInfoModel;
    private RefreshListener refreshListener;
    /**
     * At most one timer is kept. startTick cancels the old one before creating another, and
     * onDestroy cancels the live one so its ticks stop with the screen.
     */
    private CountDownTimer mCountDownTimer;//倒计时
    /**
     * onAlertDlgClicked resets this to null after handling any click, whether confirm or cancel.
     */
    public HGAlertDlg dlg;
    private HigoDialog higoDialog;
    /**
     * Chooses the branch in onAlertDlgClicked. The initial 0 matches no case, so confirming then
     * does nothing.
     */
    private int currentDlgId = 0;
    /**
     * The hour, minute and second fields are stepped down by one second per timer tick in
     * ComputeTime.
     */
    private long mhour;//倒计时小时
    private long mmin;//倒计时分
    private long msecond;//倒计时秒
    /**
     * Set from the getUnShowGoods response and passed by OnPhotoClick as a parcelable list extra
     * for the photo picker.
     */
    private List<UnShowGoodsModel.DataBean> mSelectGoodsList;
    private OnChangeClickListener changeListener;
    /**
     * Extra key that gotIt puts, with value true, into the result Intent after a successful
     * confirm-receipt request.
     */
    public static final String GOT_IT_SUCCESS = "get_it_success";
    /**
     * Forwarded to SelectUnboxingDialog and sent as the photo intent's "index" extra.
     */
    private String mStatus;
    private String shop_id;
    /**
     * Registers the listener that button id 11 invokes, and only when FastClickUtils.check passes.
     */
    public void onChangeClick(OnChangeClickListener onChangeClickListener) {
        changeListener = onChangeClickListener;

    }


    public interface OnChangeClickListener{
        void onChangeDataListener();
    }

    private LinearLayout btnContainer;
    /**
     * Context of this view, cast in init. Used for progress dialogs, activity results, finishing
     * and starting other screens.
     */
    private BaseActivity activity;

    public ViewOrderInfoAllPayButtons(Context context) {
        super(context);
        init(context);
    }

    public ViewOrderInfoAllPayButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewOrderInfoAllPayButtons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public void onDestroy(){
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void init(Context context) {
        // Throws ClassCastException if the view is inflated in a context that is not a
        // BaseActivity.
        activity = (BaseActivity) context;
        LayoutInflater dInflater = LayoutInflater.from(context);
        // Attaching to this FrameLayout makes the inflated layout its child, so the findViewById
        // calls below can find the footer's views.
        dInflater.inflate(R.layout.view_order_info_all_pay_buttons, this, true);
        orderAmount = (TextView) findViewById(R.id.orderAmount);
        payTotal = (TextView) findViewById(R.id.pay_total);
        btnContainer = (LinearLayout) findViewById(R.id.btn_container);
        // An empty listener still makes the container clickable, so taps on the strip between
        // buttons are consumed here instead of reaching views behind it.
        btnContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        payTextLayout = (LinearLayout) findViewById(R.id.toPayLayout);
    }


    /**
     * SelectUnboxingDialog callback that opens the goods-to-approve list for this order's id.
     */
    @Override
    public void OnApproveClick() {
        ActivityGoodsToApproveList.open(activity, orderInfoModel.getData().getOrder_total().getOrder_id());
    }

    @Override
    public void OnPhotoClick() {
        Intent intent = IntentUtils.goToContentsIntent(
                new ArrayList<String>(), 3, "确定", true, activity, "photo");
        // Clears the state held in PubFootprintsManager before the picker opens.
        PubFootprintsManager.clear();
        // The cast requires mSelectGoodsList to be an ArrayList of Parcelable items, which is the
        // form getUnShowGoods stores.
        intent.putParcelableArrayListExtra("SelectGoodsList", (ArrayList<? extends Parcelable>) mSelectGoodsList);
        intent.putExtra("class", this.getContext().getClass());
        intent.putExtra("where", this.getContext().getClass());
        intent.putExtra("index", mStatus);
        intent.putStringArrayListExtra("selectList", new ArrayList<String>());
        intent.putExtra("orderId", orderInfoModel.getData().getOrder_total().getOrder_id());
        // The result goes to the host activity's onActivityResult under the request code defined
        // in ActivityOrderList.
        activity.startActivityForResult(intent, ActivityOrderList.HomeFragmentAlbumRequestCodeForOrder);
    }

    @Override
    public void OnVideoClick() {
    }


    /**
     * Called after request failures and after some completions, so the host can reload the order
     * and call setData again.
     */
    public interface RefreshListener {
        void refresh();
    }

    public void setRefreshListener(RefreshListener r) {
        this.refreshListener = r;
    }


    /**
     * Fills the footer from the order model. It stores pay_id even when the model is rejected, so
     * the model's data, order_total and button_list must be non-null once the early-return check
     * passes.
     */
    public void setData(String pay_id, OrderInfoModelNewSecond orderInfoModel) {
        payid = pay_id;
        if (orderInfoModel == null || orderInfoModel.getData() == null) {
            return;
        }
        this.orderInfoModel = orderInfoModel;
        String payText = orderInfoModel.getData().getOrder_total().getPay_text();
        String payableAmount = orderInfoModel.getData().getOrder_total().getPayable_amount();
        // The amount row shows only when both text and amount exist and the first list entry has
        // status_type 1. Reading get(0) requires a non-empty list.
        if (payText != null && payableAmount != null && orderInfoModel.getData().getList().get(0).getStatus_type() == 1) {

            payTextLayout.setVisibility(View.VISIBLE);
            orderAmount.setText(payText);
            // For example, a payable amount of "128.00" is shown as "¥128.00".
            payTotal.setText("¥" + payableAmount);
        } else {
            // INVISIBLE rather than GONE keeps the row's space, so the buttons do not move when
            // the amount is hidden.
            payTextLayout.setVisibility(View.INVISIBLE);
        }
        // 按钮
        final List<OrderInfoModelNewSecond.DataBean.OrderTotalBean.ButtonListBean> button_list = orderInfoModel.getData().getOrder_total().getButton_list();
        // Clears buttons from any earlier setData call so a refresh replaces them instead of
        // appending a second set.
        btnContainer.removeAllViews();
        for (int i = 0; i < button_list.size(); i++) {
            // With a null root, the layout attributes on the item's root are not applied, and
            // addView gives it the container's default LinearLayout params.
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.order_info_button, null);
            TextView itemBtn = (TextView) inflate.findViewById(R.id.item_button);
            itemBtn.setText(button_list.get(i).getTitle());
            // Style type 1 gets a white background with grey text, and every other value gets a
            // red background with white text.
            if (button_list.get(i).getButton_style_type() == 1) {
                itemBtn.setBackgroundResource(R.drawable.order_button_bg_white);
                itemBtn.setTextColor(getContext().getResources().getColor(R.color.common_666666));
            } else {
                itemBtn.setBackgroundResource(R.drawable.order_button_bg_red);
                itemBtn.setTextColor(getContext().getResources().getColor(R.color.white));
            }
            // Copies the loop index into a final local so the anonymous listener can capture it
            // and look up this button when clicked.
            final int finalI = i;
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Dispatches on the server's button id. Ids with no case, such as 5, fall to
                    // default and do nothing.
                    switch (button_list.get(finalI).getButton_id()) {
                        case 11:
                            // Both checks must pass: a click that is too fast or a missing
                            // listener means nothing happens.
                            if(FastClickUtils.check()&&changeListener != null){
                                changeListener.onChangeDataListener();
                            }
                            break;
                        case 1://立刻付款
                            // ORDER_CHANGE is posted before the pay request starts, so subscribers
                            // are told even if the request later fails.
                            EventBus.getDefault().post(new OrderEventMessage(OrderEventMessage.Event.ORDER_CHANGE));
                            submitOrder();
                            break;
                        case 2://取消订单
                            showCancelOrderDlg();
                            break;
                        case 3://再次购买
                            // Logs a BI click on page A_OrderDetail, with the order id in its
                            // context, before asking the server to buy again.
                            BIUtils.create().actionClick().setPage("A_OrderDetail").setSpm(BIBuilder.createSpm("A_OrderDetail","againBuy",0,-1)).setCtx(CTXBuilder.create().kv("order_id", orderInfoModel.getData().getOrder_total().getOrder_id()).build()).execute();
                            repurchase(true);
                            break;
                        case 4://删除订单
                            showDelDialog();
                            break;
                        case 6:
                            EventBus.getDefault().post(new OrderEventMessage(OrderEventMessage.Event.ORDER_CHANGE));

                            // Id 6 has no fixed action and opens whatever redirect_url the server
                            // gave this button.
                            SchemeUtils.openSchemeNew(activity, orderInfoModel.getData().getOrder_total().getButton_list().get(finalI).getRedirect_url());
                            break;
                        case 7://确认收货
                            showConfirmOrderDlg();
                            break;
                        case 8://延长收货
                            showDelayOrderDlgCanDelay();
                            break;
                        case 9://评价
                            // Ids 9, 10 and 12 do nothing when the order id is null or empty,
                            // because TextUtils.isEmpty covers both cases.
                            if (!TextUtils.isEmpty(orderInfoModel.getData().getOrder_total().getOrder_id())) {
                                ReviewActivity.open(activity, orderInfoModel.getData().getOrder_total().getOrder_id() + "");
                            }
                            break;
                        case 10://订单评价
                            if (!TextUtils.isEmpty(orderInfoModel.getData().getOrder_total().getOrder_id())) {
                                ReviewDetailActivity.open(activity, orderInfoModel.getData().getOrder_total().getOrder_id() + "");
                            }
                            break;
                        case 12:
                            if (!TextUtils.isEmpty(orderInfoModel.getData().getOrder_total().getOrder_id())) {
                                ActivityShowDetail.open(activity, orderInfoModel.getData().getOrder_total().getOrder_id(), true);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            btnContainer.addView(inflate);
        }
    }
    /**
     * Fetches this order's goods that have not yet been shown and opens the unboxing picker from
     * the bottom. An error reply, an empty list or an exception only prints a stack trace or does
     * nothing, so no dialog appears.
     */
    public void getUnShowGoods() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("order_id", orderInfoModel.getData().getOrder_total().getOrder_id()));
        APIWrapper.get((Activity) getContext(), "v7/show/getUnshowedGoods", nameValuePairs, true, new RequestListener<UnShowGoodsModel>() {
            @Override
            public void onException(RequestException exception) {
                exception.printStackTrace();
            }

            // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS need API 21, which this
            // annotation declares for the callback.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onComplete(UnShowGoodsModel result) {
                if (result != null && result.getCode() == 0 && result.getData() != null&&result.getData().size()>0) {
                    // The two branches differ only in the dialog's last argument: true when more
                    // than one item came back, false for exactly one.
                    if(result.getData().size()>1){
                        mSelectGoodsList =result.getData();
                        SelectUnboxingDialog mSelectUnboxingDialog = new SelectUnboxingDialog(getContext(), R.style.Select_Unboxing_Dialog, ViewOrderInfoAllPayButtons.this,orderInfoModel.getData().getOrder_total().getOrder_id(),mStatus, true);
                        Window window = mSelectUnboxingDialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);
                        // The window must draw system bar backgrounds for setStatusBarColor to
                        // take effect. The light status bar flag then gives dark icons on the
                        // white bar.
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getResources().getColor(R.color.white));
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        window.setWindowAnimations(R.style.SelectUnboxingDialogAnim);
                        mSelectUnboxingDialog.show();
                    }else {
                        mSelectGoodsList =result.getData();
                        SelectUnboxingDialog mSelectUnboxingDialog = new SelectUnboxingDialog(getContext(), R.style.Select_Unboxing_Dialog, ViewOrderInfoAllPayButtons.this,orderInfoModel.getData().getOrder_total().getOrder_id(),mStatus, false);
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
        });
    }

    /**
     * 倒计时
     **/
    private void startTick(final long second) {
        // Cancels any running timer so only one counts at a time. The new timer runs for
        // second*1000 ms and ticks every 1000 ms; for example, second = 90 gives 90000 ms and
        // about 90 ticks.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mCountDownTimer = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long leftTimeInMilliseconds) {
                // Each tick steps the stored fields down by one second, independent of
                // leftTimeInMilliseconds. The lines below zero-pad each part to two digits, so 5
                // becomes "05" and 12 stays "12".
                ComputeTime();
                String hourstr = "" + mhour;
                String minstr = "" + mmin;
                String secondstr = "" + msecond;
                if (mhour < 10) {
                    hourstr = "0" + mhour;
                }
                if (mmin < 10) {
                    minstr = "0" + mmin;
                }
                if (msecond < 10) {
                    secondstr = "0" + msecond;
                }
            }

            @Override
            public void onFinish() {
                // Clearing the reference means a later startTick or onDestroy skips cancelling a
                // timer that has already finished.
                mCountDownTimer = null;
            }
        };
        mCountDownTimer.start();
    }


    /**
     * 时间计算
     */
    private void ComputeTime() {
        // Counts down with borrowing. For example, 1:00:00 becomes 0:59:59: the seconds drop below
        // zero and borrow a minute, and the minutes drop below zero and borrow an hour. At 0:00:00
        // the hour would become -1, so all three fields are clamped to 0.
        msecond -= 1;
        if (msecond < 0) {
            mmin -= 1;
            msecond = 59;
            if (mmin < 0) {
                mmin = 59;
                mhour -= 1;
                if (mhour < 0) {
                    mhour = 0;
                    msecond = 0;
                    mmin = 0;
                }
            }
        }

    }


    /**
     * Each button gets its own listener in setData, so this interface method has no work to do.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 再次购买
     */
    private void repurchase(final boolean buyAgain) {
        // Asks the server to re-add the order's goods. buy_again_type 1 is the first attempt and 2
        // is the retry after the invalid-goods dialog. The refresh listener runs after every
        // completion and every exception.
        activity.showDialog();
        List<NameValuePair> nameValuePair = new ArrayList<>();
        nameValuePair.add(new BasicNameValuePair("order_id", orderInfoModel.getData().getOrder_total().getOrder_id()));
        if (buyAgain) {
            nameValuePair.add(new BasicNameValuePair("buy_again_type", "1"));
        } else {
            nameValuePair.add(new BasicNameValuePair("buy_again_type", "2"));
        }
        APIWrapper.get(activity, nameValuePair, "v8/order/Order_buy_again", new RequestListener<String>() {
            @Override
            public void onException(RequestException exception) {
                activity.dismissDialog();
                if (refreshListener != null) {
                    refreshListener.refresh();
                }
                ValnorixToast.showErrorMessage(exception, "延期请求失败");
            }

            @Override
            public void onComplete(String result) {
                activity.dismissDialog();
                // fromJsonWithNoException returns null rather than throwing on bad JSON, so the
                // code below checks the result for null first.
                ModelRecpurchse modelRecpurchse = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, ModelRecpurchse.class);
                //根据返回数据判断
                if (modelRecpurchse == null) {
                    // A null parse result shows the JSON error toast. The refresh at the end of
                    // onComplete still runs.
                    ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                } else if (modelRecpurchse.getCode() == 0) {
                    //status=1 弹出提示
                    if (modelRecpurchse.getData().getStatus() == 1) {
                        OrderDiglog.showCustomTipDialog(activity, modelRecpurchse.getData().getMessage(), "",
                                "知道了", new OrderDiglog.OnClickConfirmListener() {
                                    @Override
                                    public void onClickListener() {
                                    }
                                });
                        //status=2 表示有失效商品
                    } else if (modelRecpurchse.getData().getStatus() == 2) {
                        // Status 2 shows the message as a toast and then lists the invalid goods
                        // with the reminder's title and subtitle.
                        ValnorixToast.makeShortText(modelRecpurchse.getData().getMessage());
                        OrderDiglog.showAllGoodsDialog(activity,modelRecpurchse.getData().getReminder().getTitle(),
                                modelRecpurchse.getData().getReminder().getSub_title(),
                                modelRecpurchse.getData().getInvalid_list(),
                                new OrderDiglog.AddCartDialogClickListener() {
                                    @Override
                                    public void onSureClickListener() {
                                        // Retries with buy_again_type 2. Because buyAgain is false
                                        // here, a status-3 reply to the retry does not open the
                                        // cart.
                                        repurchase(false);

                                    }

                                    @Override
                                    public void onCancelClickListener() {
                                    }
                                });
                        //status=3 可加入购物车
                    } else if (modelRecpurchse.getData().getStatus() == 3) {
                        //仅从购买按钮进入时跳转购物车
                        if(buyAgain){
                            // Opens the cart with the join-trolley list from the reply.
                            ActivityCart.open(activity, modelRecpurchse.getData().getJoin_trolley_list(),false);
                        }
                    }
                } else {
                    ValnorixToast.makeShortText(modelRecpurchse.getMessage());
                }
                if (refreshListener != null) {
                    refreshListener.refresh();
                }
            }
        });
    }

    /**
     * 删除订单Dialog
     */
    private void showDelDialog() {
        // Only the confirm button leads to deleteOrder. Cancel just closes the dialog.
        OrderDiglog.showCustomDialog(activity, "确认删除订单？", "订单被删除后，将无法恢复。",
                "取消", false,
                "确认", true, new OrderDiglog.CustomDialogClickListener() {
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
     * 删除订单的接口
     */
    private void deleteOrder() {
        // A null order id returns without a toast or request. An empty string still goes through.
        if (orderInfoModel.getData().getOrder_total().getOrder_id() == null) {
            return;
        }
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("order_id", orderInfoModel.getData().getOrder_total().getOrder_id()));
        activity.showDialog();
        // Success posts ORDER_CHANGE, shows a toast and finishes the host activity. A server error
        // or an unparsable reply keeps the screen and asks the host to refresh.
        APIWrapper.post(activity, nameValuePairs, ServerConfig.URL_Order_Delete, new RequestListener<String>() {
            @Override
            public void onException(RequestException exception) {
                activity.dismissDialog();
                if (refreshListener != null) {
                    refreshListener.refresh();
                }
                ValnorixToast.showErrorMessage(exception, "删除订单失败");

            }

            @Override
            public void onComplete(String result) {
                activity.dismissDialog();
                CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, CommonModel.class);
                if (model != null) {
                    if (model.code == 0) {
                        EventBus.getDefault().post(new OrderEventMessage(OrderEventMessage.Event.ORDER_CHANGE));

                        ValnorixToast.makeShortText("删除成功");
                        activity.finish();
                    } else {
                        ValnorixToast.makeShortText(model.message);
                        if (refreshListener != null) {
                            refreshListener.refresh();
                        }
                    }
                } else {
                    ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                    if (refreshListener != null) {
                        refreshListener.refresh();
                    }
                }
            }
        });
    }

    /**
     * 取消订单提示界面
     */
    private void showCancelOrderDlg() {
        // Confirming leads to cancelOrder, which sends payid rather than the model's order id.
        OrderDiglog.showCustomDialog(activity, "确认取消订单？", "",
                "取消", false,
                "确认", true, new OrderDiglog.CustomDialogClickListener() {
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
     * 确认收货提示界面
     */
    private void showConfirmOrderDlg() {
        // Confirming calls gotIt. The dialog body tells the buyer that payment moves to the shop's
        // account.
        OrderDiglog.showCustomDialog(activity, "确认收货？", "确认收货后，货款将进入买手店账户。",
                "取消", false,
                "确认收货", true, new OrderDiglog.CustomDialogClickListener() {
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
     * 延长收货提示界面
     */
    private void showDelayOrderDlgCanDelay() {
        // Confirming calls delayShouHuo. The five-day extension in the text is the dialog's
        // wording.
        OrderDiglog.showCustomDialog(activity, "确认延长收货时间？", "确认后自动收货时间将延长 5 天。",
                "取消", false,
                "确认", true, new OrderDiglog.CustomDialogClickListener() {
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
     * Creates one HigoDialog on first use and reuses it. Only the message changes per call; for
     * example, times = 2 gives "仅可以延长收货2次，如您还未收到货，请联系买手。".
     */
    private void showDelayOrderDlgCanNotDelay(int times) {
        if (higoDialog == null) {
            higoDialog = new HigoDialog(activity)
                    .setButton("", "知道了", new HigoDialog.HigoDialogClickListener() {
                        @Override
                        public void onClick(boolean isConfirmed) {

                        }
                    });
        }
        higoDialog.setMessage("仅可以延长收货" + times + "次，如您还未收到货，请联系买手。").show();

    }

    /**
     * Callback for HGAlertDlg. Only a confirm click acts, and the action is chosen by
     * currentDlgId.
     */
    @Override
    public void onAlertDlgClicked(boolean isConfirm) {
        if (isConfirm) {
            switch (currentDlgId) {
                case confirmOrderDlg://确认收货
                    gotIt();
                    break;
                case delayOrderDlgCanDelay://延长收货
                    delayShouHuo();
                    break;
                default:
                    break;
            }
        }
        dlg = null;
    }

    // 取消订单
    private void cancelOrder() {
        // Unlike submitOrder, no progress dialog is shown here, so the callbacks do not dismiss
        // one.
        if (orderInfoModel == null) {
            ValnorixToast.makeShortText("数据貌似不太全");
            return;
        }
        // If the server config says this URL needs a token and the account has none, the user is
        // sent to login and no request is made.
        if (ServerConfig.isNeedTokenForURL(ServerConfig.URL_Order_Cancel)
                && TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
            HiGo.getInstance().goToLogin();
        } else {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // Sends payid under the order_id key, together with cancel_type 1 and is_all_pay 1.
            nameValuePairs.add(new BasicNameValuePair("order_id", payid));
            nameValuePairs.add(new BasicNameValuePair("cancel_type", "1"));
            nameValuePairs.add(new BasicNameValuePair("is_all_pay", "1"));
            APIWrapper.post(activity, nameValuePairs, ServerConfig.URL_Order_Cancel, new RequestListener<String>() {

                @Override
                public void onException(RequestException exception) {
                    if (refreshListener != null) {
                        refreshListener.refresh();
                    }
                    ValnorixToast.showErrorMessage(exception, "取消订单失败");

                }

                @Override
                public void onComplete(String result) {
                    CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, CommonModel.class);
                    // An unparsable reply leaves model null and falls through with no toast and no
                    // refresh.
                    if (model != null) {
                        if (model.code == 0) {
                            EventBus.getDefault().post(new OrderEventMessage(OrderEventMessage.Event.ORDER_CHANGE));
                            // RESULT_OK lets the caller's onActivityResult know the order changed,
                            // and finish then returns to that caller.
                            activity.setResult(activity.RESULT_OK);
                            activity.finish();
                        } else {
                            if (refreshListener != null) {
                                refreshListener.refresh();
                            }
                            ValnorixToast.makeShortText(model.message);
                        }
                    }
                }
            });
        }
    }

    // 确认收货
    private void gotIt() {
        if (orderInfoModel == null) {
            ValnorixToast.makeShortText("数据貌似不太全");
            return;
        }
        // Same login gate as cancelOrder, but checked against the confirm-receipt URL.
        if (ServerConfig.isNeedTokenForURL(ServerConfig.URL_Order_GotIt)
                && TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
            HiGo.getInstance().goToLogin();
        } else {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("order_id", orderInfoModel.getData().getOrder_total().getOrder_id()));
            APIWrapper.post(activity, nameValuePairs, ServerConfig.URL_Order_GotIt, new RequestListener<String>() {

                @Override
                public void onException(RequestException exception) {
                    if (refreshListener != null) {
                        refreshListener.refresh();
                    }
                    ValnorixToast.showErrorMessage(exception, "确认收货失败");

                }

                @Override
                public void onComplete(String result) {
                    CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, CommonModel.class);

                    if (model != null) {
                        if (model.code == 0) {
                            EventBus.getDefault().post(new OrderEventMessage(OrderEventMessage.Event.ORDER_CHANGE));
                            // The result Intent carries GOT_IT_SUCCESS = true. It reaches the
                            // caller only when this activity later finishes, because the activity
                            // is not finished here.
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra(GOT_IT_SUCCESS, true);
                            activity.setResult(activity.RESULT_OK, returnIntent);
                            // Instead of closing, the screen is refreshed so the host can rebuild
                            // the buttons for the received order.
                            if (refreshListener != null) {
                                refreshListener.refresh();
                            }

                        } else {
                            if (refreshListener != null) {
                                refreshListener.refresh();
                            }
                            ValnorixToast.makeShortText(model.message);
                        }
                    }
                }
            });
        }
    }

    /**
     * 申请延期收货
     */
    private void delayShouHuo() {
        if (orderInfoModel == null) {
            ValnorixToast.makeShortText("数据貌似不太全");
            return;
        }
        // The progress dialog shown here is dismissed first in both callbacks before any toast.
        activity.showDialog();
        List<NameValuePair> nameValuePair = new ArrayList<>();
        nameValuePair.add(new BasicNameValuePair("order_id", orderInfoModel.getData().getOrder_total().getOrder_id()));
        // The server extends automatic receipt; the dialog text says by 5 days. Success closes the
        // screen, and a null parse result shows a parse error.
        APIWrapper.post(activity, nameValuePair, ServerConfig.URL_ORDER_RECEIVE_DELAY, new RequestListener<String>() {
            @Override
            public void onException(RequestException exception) {
                activity.dismissDialog();
                ValnorixToast.showErrorMessage(exception, "延期请求失败");
                if (refreshListener != null) {
                    refreshListener.refresh();
                }
            }

            @Override
            public void onComplete(String result) {
                activity.dismissDialog();
                CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, CommonModel.class);
                if (commonModel == null) {
                    ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                    if (refreshListener != null) {
                        refreshListener.refresh();
                    }
                } else if (commonModel.code == 0) {
                    EventBus.getDefault().post(new OrderEventMessage(OrderEventMessage.Event.ORDER_CHANGE));
                    ValnorixToast.makeShortText("延期成功");
                    activity.finish();
                } else {
                    ValnorixToast.makeShortText(commonModel.message);
                    if (refreshListener != null) {
                        refreshListener.refresh();
                    }

                }
            }
        });
    }


    /**
     * 去支付
     */
    private void submitOrder() {
        if (orderInfoModel == null) {
            ValnorixToast.makeShortText("数据貌似不太全");
            return;
        }
        // Shows progress before posting pay_id with is_all_pay 1 and mls_flag 20. The refresh
        // listener runs after every completion and every exception.
        activity.showDialog();
        List<NameValuePair> nameValuePair = new ArrayList<>();
        nameValuePair.add(new BasicNameValuePair("pay_id", payid));
        nameValuePair.add(new BasicNameValuePair("is_all_pay", "1"));
        nameValuePair.add(new BasicNameValuePair("mls_flag", "20"));
        APIWrapper.post(activity, nameValuePair, ServerConfig.URL_Order_PAY, new RequestListener<String>() {
            @Override
            public void onException(RequestException exception) {
                activity.dismissDialog();
                if (refreshListener != null) {
                    refreshListener.refresh();
                }
                ValnorixToast.showErrorMessage(exception, "请求支付订单失败");
            }

            @Override
            public void onComplete(String result) {
                activity.dismissDialog();
                PayModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, PayModel.class);
                if (model == null) {
                    ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                } else if (model.code == 0) {
                    // Marks deals for refresh in the app-wide HiGo instance before opening
                    // checkout with the parsed PayModel.
                    HiGo.getInstance().setNeedRefreshDeals(true);
                    ActivityCheckout.open(model, activity);
                } else {
                    // A non-zero code shows the server's message and stays on this screen. The
                    // refresh below still runs.
                    ValnorixToast.makeShortText(model.message);
                }
                if (refreshListener != null) {
                    refreshListener.refresh();
                }
            }
        });
    }


}
