/*
 * Shows one order card in the order list and carries out the actions offered on it. setData binds
 * a NewModelOrderListItem into either the single-shop header or the merged-order header. It then
 * fills in the status, totals, the latest tracking line, a vertical goods list and a horizontal
 * button row. Button taps arrive in onButtonClickListener keyed by button_id; most go through an
 * OrderDiglog confirmation and then an APIWrapper request, whose outcome is reported to the list
 * through OnChangeClickListener with this card's index, while deletion edits the list adapter
 * directly. Every handler reads the shared item and position fields, so setData must have received
 * a non-null item before any tap is handled.
 */
package com.valnorix.higo.ui.mine.new_order;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.cart.PayModel;
import com.valnorix.higo.ui.cart.checkout_out.ActivityCheckout;
import com.valnorix.higo.ui.cart.shopcart.activity.ActivityCart;
import com.valnorix.higo.ui.life_show.ActivityShowDetail;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.order.OrderInfoModelNewSecond;
import com.valnorix.higo.ui.mine.order_logistics.ActivityLogistics;
import com.valnorix.higo.ui.setting.ActivityEditAddress;
import com.valnorix.higo.ui.unboxing.UnShowGoodsModel;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.views.HGAlertDlg;
import com.valnorix.higo.ui.mine.new_mine_page.ActivityOrderList;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//订单列表内的item(单个订单)
public class NewViewOrderItem extends LinearLayout implements SlideAvatarDragLayout.OnSlideToLeftAndRightListener,
        OrderButtonAdapter.OnCountDownListener, OrderButtonAdapter.OnButtonClickListener, View.OnClickListener {

    /**
     * Loaded from quality_guarantee_info.image_url in setData; tapping it opens image_redirect_url
     * when that string is non-empty.
     */
    private ImageView ivQuality;
    private ImageView ivGroup;
    private TextView tvGroupName;
    private ImageView ivFranchiseFlag;//专供
    private TextView tvOrderStatus;
    private TextView tvTotal;//共多少件商品
    private TextView tvPrice;//实付
    /**
     * Cleared for single orders and set to merge_order_group_name for merged orders; tapping it
     * toggles the avatar strip, and onSlide drives its alpha.
     */
    private TextView title;//标题，title和组标在一个条目位置
    private View v;//title 和 tvDelete 的分割线
    private TextView tvDelete;//删除文本
    private LinearLayout llDelete;//删除布局
    private TextView tvPay;//支付文本
    private TextView tvTrackingDate;//物流时间
    private TextView tvTrackingMessage;//物流信息
    private RelativeLayout rlOrderTop;//正常单
    private RelativeLayout rlTracking;//物流布局
    private RelativeLayout rlAllOrderTop;//合并单
    /**
     * Looked up with the same id as title, so both fields refer to the same TextView.
     */
    private TextView tvTitle;//新文本
    /**
     * Only bound for merged orders, where setData registers this card as its slide listener and
     * passes it the full shop list.
     */
    private SlideAvatarDragLayout shopAvatarLayout;//头像滑动
    private RecyclerView rvOrder;//订单信息
    private RecyclerView rvButton;//底部按钮

    private List<UnShowGoodsModel.DataBean> mSelectGoodsList = new ArrayList<>();

    private OnTimeOutRefreshListListener listener;//倒计时，刷新订单列表接口

    private CountDownTimer mCountDownTimer;
    /**
     * The hosting screen, obtained by casting the context; it shows and hides the progress dialog
     * around requests and receives navigation and setResult calls.
     */
    private BaseActivity activity;
    private long mhour;
    private long mmin;
    private long msecond;
    /**
     * Only set by the three-argument constructor; deleteOrder removes this card's row through it.
     */
    private FragmentOrderList.BrandAdapter adapter;//FragmentOrderList的全部订单适配器
    /**
     * Replaced on each setData call with a non-null value; every click handler and request
     * callback reads it.
     */
    private NewModelOrderListItem item;//订单数据
    /**
     * Passed unchanged to OnPermissionClickListener by the remind-shipping button and after
     * receipt is confirmed.
     */
    private String status; //订单状态PS
    /**
     * Index of this card in the list, captured by setData and reported to the change listener; it
     * is distinct from the button index passed to onButtonClickListener.
     */
    private int position;//条目索引
    private OnChangeClickListener changeListener;
    private OnPermissionClickListener permissionListener;
    private String mStatus;//订单PS状态
    private long toEnd;//剩余时间
    private String shop_id;//店铺id
    public HGAlertDlg dlg;//弹窗

    /**
     * Used when the view is inflated from XML; adapter and status stay null on this path, since
     * only the other constructor sets them.
     */
    public NewViewOrderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Builds the view first, then keeps the list adapter used on deletion and the status string
     * handed to the permission listener.
     */
    public NewViewOrderItem(Context context, FragmentOrderList.BrandAdapter adapter, String status) {
        super(context);
        initView(context);
        this.adapter = adapter;
        this.status = status;
    }

    /**
     * Holds a single listener, told when this order's data changes; a later call replaces the
     * earlier one.
     */
    public void onChangeClick(OnChangeClickListener l) {
        this.changeListener = l;
    }

    /**
     * Sets the listener that receives the status and order id for the remind-shipping button and
     * for the follow-up after receipt.
     */
    public void onPermissionClick(OnPermissionClickListener l) {
        this.permissionListener = l;
    }

    /**
     * Inflates layout_order_item into this view with attachToRoot true and caches every child
     * view. It then routes clicks on the quality, group, delete, header and tracking views to
     * onClick. The context must be a BaseActivity, or the cast throws.
     */
    private void initView(Context context) {
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.layout_order_item, this, true);
        ivQuality = (ImageView) findViewById(R.id.iv_quality);
        ivGroup = (ImageView) findViewById(R.id.img_order_group);
        tvGroupName = (TextView) findViewById(R.id.tv_order_group_name);
        ivFranchiseFlag = (ImageView) findViewById(R.id.img_franchise_flag);
        tvOrderStatus = (TextView) findViewById(R.id.orderStatus);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        title = (TextView) findViewById(R.id.title);
        // Toggles the avatar strip: at drag offset -1 it slides to 1, at 1 it slides back to 0,
        // and any other offset leaves it where it is.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopAvatarLayout.mDragOffset == -1) {//是否是手动移动，收起
                    shopAvatarLayout.smoothSlideTo(1);
                } else if (shopAvatarLayout.mDragOffset == 1) {//是否是手动移动，展开
                    shopAvatarLayout.smoothSlideTo(0);
                }
            }
        });
        v = findViewById(R.id.v);
        tvDelete = (TextView) findViewById(R.id.tvDelete);
        llDelete = (LinearLayout) findViewById(R.id.llDelete);
        tvPay = (TextView) findViewById(R.id.tv_pay);
        tvTrackingDate = (TextView) findViewById(R.id.tv_tracking_date);
        tvTrackingMessage = (TextView) findViewById(R.id.tv_tracking_message);
        rlOrderTop = (RelativeLayout) findViewById(R.id.order_top);
        rlTracking = (RelativeLayout) findViewById(R.id.rltracking);
        rlAllOrderTop = (RelativeLayout) findViewById(R.id.all_order_top);
        tvTitle = (TextView) findViewById(R.id.title);
        shopAvatarLayout = (SlideAvatarDragLayout) findViewById(R.id.shopAvatarLayout);
        rvOrder = (RecyclerView) findViewById(R.id.rv_order);
        rvButton = (RecyclerView) findViewById(R.id.rv_button);
        ivQuality.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        ivGroup.setOnClickListener(this);
        tvGroupName.setOnClickListener(this);
        rlOrderTop.setOnClickListener(this);
        rlAllOrderTop.setOnClickListener(this);//新出现的按钮title
        rlTracking.setOnClickListener(this);//物流按钮
    }

    /**
     * Binds one order; a null item is ignored and leaves the previous item and position in place.
     * Views that are only written inside a non-empty check keep whatever they showed before when
     * the new field is empty.
     */
    public void setData(final NewModelOrderListItem item, final int position) {
        if (null != item) {
            this.item = item;
            this.position = position;
            // is_merge_order 0 selects the single-shop header; any other value selects the merged
            // header with the sliding shop avatars.
            if (item.is_merge_order == 0) {//正常单布局
                rlOrderTop.setVisibility(View.VISIBLE);
                rlAllOrderTop.setVisibility(View.GONE);
                // Single orders clear the title, because the merged layout reuses it for the group
                // name.
                title.setText("");//新拉取的订单信息有在title里面也有文本信息
                // Only the first shop fills the single-shop header; with an empty shop list, the
                // name, avatar and franchise flag are left untouched.
                if (item.shop.size() > 0) {
                    if (!TextUtils.isEmpty(item.shop.get(0).group_name))
                        tvGroupName.setText(item.shop.get(0).group_name);
                    if (!TextUtils.isEmpty(item.shop.get(0).avatar))
                        ImageWrapper.with(getContext()).load(item.shop.get(0).avatar).into(ivGroup);
                    // is_franchise 1 loads the flag image from franchise_flag_image_info and shows
                    // it; any other value hides the flag.
                    if (item.shop.get(0).is_franchise == 1) {//如果是专供商店，则显示专供图片
                        ImageWrapper.with(getContext()).load(item.shop.get(0).franchise_flag_image_info.path).into(ivFranchiseFlag);
                        ivFranchiseFlag.setVisibility(View.VISIBLE);
                    } else {
                        ivFranchiseFlag.setVisibility(View.GONE);
                    }
                }

            } else {//合并单布局
                title.setText(item.merge_order_group_name);   //合并单布局的title里面的文本
                // Registers this card so that onSlide receives the strip's drag ratio, then hands
                // the full shop list to the strip.
                shopAvatarLayout.register(this);
                shopAvatarLayout.setData(item.shop);
                rlOrderTop.setVisibility(View.GONE);
                rlAllOrderTop.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(item.status_type_info.title)) {//订单状态，待付款布局显示为 红色文本
                tvOrderStatus.setText(item.status_type_info.title);
                // Status types 1 to 4 are drawn in red and all others in grey; if the status title
                // is empty, neither the text nor the color changes.
                if (item.status_type == 1 || item.status_type == 2 || item.status_type == 3 || item.status_type == 4) {
                    tvOrderStatus.setTextColor(getResources().getColor(R.color.common_red));
                } else {
                    tvOrderStatus.setTextColor(getResources().getColor(R.color.common_666666));
                }
            }
            // The delete text needs both a non-empty delete_text and is_can_delete 1; the divider
            // v is shown and hidden together with it.
            if (!TextUtils.isEmpty(item.delete_text) && item.is_can_delete == 1) {//删除文本
                tvDelete.setText(item.delete_text);
                v.setVisibility(View.VISIBLE);
                tvDelete.setVisibility(VISIBLE);
            } else {
                v.setVisibility(View.GONE);
                tvDelete.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(item.quality_guarantee_info.image_url))//质量保证图片
                ImageWrapper.with(getContext()).load(item.quality_guarantee_info.image_url).into(ivQuality);
            if (!TextUtils.isEmpty(item.order_goods_total_text))//总计text
                tvTotal.setText(item.order_goods_total_text);
            if (!TextUtils.isEmpty(item.pay_text))//支付text
                tvPay.setText(item.pay_text);
            if (!TextUtils.isEmpty(item.payable_amount))//总计价格
                tvPrice.setText("¥ " + item.payable_amount);
            // The whole tracking row depends on the message; the date alone is hidden when only it
            // is missing.
            if (!TextUtils.isEmpty(item.newest_express_info.tracking_message)) {//物流信息
                if (!TextUtils.isEmpty(item.newest_express_info.tracking_date)) {
                    tvTrackingDate.setText(item.newest_express_info.tracking_date);
                    tvTrackingDate.setVisibility(VISIBLE);
                } else {
                    tvTrackingDate.setVisibility(GONE);
                }
                tvTrackingMessage.setText(item.newest_express_info.tracking_message);
                tvTrackingMessage.setVisibility(VISIBLE);
                rlTracking.setVisibility(VISIBLE);
            } else {//如果没有物流信息则不显示整个物流布局
                rlTracking.setVisibility(GONE);
            }
            // A fresh goods adapter is created on every bind; when there are no goods, the
            // previously attached adapter stays in place.
            if (null != item.items && item.items.size() > 0) { //订单布局
                final OrderGoodsItemAdapter orderGoodsItemAdapter = new OrderGoodsItemAdapter(getContext(), item, position);
                rvOrder.setAdapter(orderGoodsItemAdapter);
                LinearLayoutManager ms = new LinearLayoutManager(getContext());
                ms.setOrientation(LinearLayoutManager.VERTICAL);
                // The index reported by the goods adapter is dropped; the card's own position from
                // this bind is forwarded with isForceRefreshAll false.
                orderGoodsItemAdapter.onAdapterChangeClick(new OrderGoodsItemAdapter.OnChangeClickListener() {
                    @Override
                    public void onChangeDataListener(int newPosition) {
                        if (null != changeListener)
                            changeListener.onChangeDataListener(position, false);
                    }
                });
                rvOrder.setLayoutManager(ms);
                // Nested scrolling is turned off so the goods list does not scroll on its own
                // inside the outer list.
                rvOrder.setNestedScrollingEnabled(false);
            }
            if (null != item.button_list && item.button_list.size() > 0) {//按钮布局
                OrderButtonAdapter orderButtonAdapter = new OrderButtonAdapter(getContext(), item.button_list);
                rvButton.setAdapter(orderButtonAdapter);
                LinearLayoutManager ms = new LinearLayoutManager(getContext());
                ms.setOrientation(LinearLayoutManager.HORIZONTAL);
                rvButton.setLayoutManager(ms);
                // This card receives both the countdown callback and the button taps from the
                // button adapter; with no buttons, the adapter is cleared so the row shows
                // nothing.
                orderButtonAdapter.countDown(this);
                orderButtonAdapter.buttonClick(this);
            } else {
                rvButton.setAdapter(null);
            }
        }
    }

    /**
     * Maps the strip's ratio to the title's alpha: upRatio = (downRatio + 1) * 0.5 and alpha = 1 -
     * upRatio. A ratio of -1 gives alpha 1, 0 gives 0.5, and 1 gives 0.
     */
    @Override
    public void onSlide(double downRatio) {
        //shopAvatarLayout开始滑动时，底部widget执行的动画
        double upRatio = (downRatio + 1.f) * 0.5f;
        double bottomRatio = 1.f - upRatio;
        title.setAlpha((float) bottomRatio);
    }

    /**
     * When the button adapter reports its countdown, asks the list for a full refresh at this
     * card's position.
     */
    @Override
    public void onCountDownListener() {
        if (null != changeListener) {
            changeListener.onChangeDataListener(position, true);
        }
    }

    //再次购买逻辑，查看物流，删除订单，立即支付，去评论，提醒发货，确认收货，延迟收货，实名认证
    @Override
    public void onButtonClickListener(int position) {
        // Here position is the tapped button's index in button_list, not the card index, which the
        // cases read as this.position.
        int buttonID = item.button_list.get(position).button_id;
        // button_id picks the action; ids outside 1 to 12 do nothing.
        switch (buttonID) {
            case 1://去支付
                // The list is told to refresh before the payment request starts, and submitOrder
                // reports again when the reply arrives.
                if (null != changeListener) {
                    changeListener.onChangeDataListener(this.position, true);
                }
                submitOrder();
                break;
            case 2://取消订单
                showCancelOrderDlg();
                break;
            // The tap is logged to BI as againBuy on page A_OrderList, with the card position and
            // order id, before the whole-order repurchase request is sent.
            case 3://再次购买
                //进行bi事件上传
                BIUtils.create().actionClick().setPage("A_OrderList").setSpm(BIBuilder.createSpm("A_OrderList", "againBuy", this.position, -1))
                        .setCtx(CTXBuilder.create().kv("order_id", item.order_id).build()).execute();
                //再次购买接口
                repurchase(true);
                break;
            case 4://删除订单
                showDelDialog();
                break;
            case 5: {//修改地址
                if (null != changeListener) {
                    changeListener.onChangeDataListener(this.position, false);
                }
                // The order's delivery details are copied field by field into an ExpressBean so
                // the address editor opens prefilled; its result returns to the activity under
                // ActivityOrderList.kOrderInfoChanged.
                OrderInfoModelNewSecond.DataBean.ExpressBean expressBean = new OrderInfoModelNewSecond.DataBean.ExpressBean();
                expressBean.setExpress_type(item.order_express.express_type);
                expressBean.setReceiver(item.order_express.receiver);
                expressBean.setMobile(item.order_express.mobile);
                expressBean.setReceiver_address(item.order_express.receiver_address);
                expressBean.setIdentity_card_number(item.order_express.identity_card_number);
                expressBean.setIdentity_card_update_flag(item.order_express.identity_card_update_flag);
                expressBean.setIdentity_card_update_time(item.order_express.identity_card_update_time);
                expressBean.setProvince(item.order_express.province);
                expressBean.setCity(item.order_express.city);
                expressBean.setDistrict(item.order_express.district);
                expressBean.setStreet(item.order_express.street);
                expressBean.setIdentity_card_positive_img(item.order_express.identity_card_positive_img);
                expressBean.setIdentity_card_negative_img(item.order_express.identity_card_negative_img);
                ActivityEditAddress.openForResult(activity, expressBean, item.order_id, ActivityOrderList.kOrderInfoChanged, ActivityEditAddress.kNEED_ONLY_ID_INFO);//这个地方跳转了修改地址界面
            }
            break;
            case 6://查看物流
                if (null != changeListener) {
                    changeListener.onChangeDataListener(this.position, true);
                }
                // Opens the redirect_url carried by the tapped button itself, not one taken from
                // the order.
                SchemeUtils.openSchemeNew(activity, item.button_list.get(position).redirect_url);
                break;
            case 7://确认收货
                showConfirmOrderDlg(item.order_id);
                break;
            case 8://延迟收货
                showDelayOrderDlgCanDelay();
                break;
            case 9://去评论
                if (null != changeListener) {
                    changeListener.onChangeDataListener(this.position, false);
                }
                if (!TextUtils.isEmpty(item.order_id)) {
                    // Only a non-empty order id opens the review screen; the list has already been
                    // asked for a refresh without forcing a full reload.
                    ReviewActivity.open(activity, item.order_id + "");
                }
                break;
            case 10://查看评论
                if (!TextUtils.isEmpty(item.order_id)) {
                    ReviewDetailActivity.open(activity, item.order_id + "");
                }
                break;
            case 11://提醒发货
                // When FastClickUtils.check fails, neither listener is called for this tap.
                if (FastClickUtils.check()) {//防止过快点击
                    if (null != changeListener) {
                        changeListener.onChangeDataListener(this.position, false);
                    }
                    if (null != permissionListener) {
                        permissionListener.onPermissionClickListener(status, item.order_id);
                    }
                }
                break;
            case 12://查看晒单详情
                if (!TextUtils.isEmpty(item.order_id)) {
                    ActivityShowDetail.open(activity, item.order_id, true);
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Clicks come from the views registered in initView; ids without a case, such as the two
        // header layouts, do nothing.
        switch (v.getId()) {
            case R.id.iv_quality://质量保证
                if (!TextUtils.isEmpty(item.quality_guarantee_info.image_redirect_url))
                    SchemeUtils.openScheme(getContext(), item.quality_guarantee_info.image_redirect_url);
                break;
            // Both the group avatar and the group name open the circle page of the first shop's
            // group.
            case R.id.img_order_group://广场
                //////圈子页
                ActivityBuyerCircle.open(activity, item.shop.get(0).group_id);
                break;
            case R.id.tv_order_group_name://广场
                //////圈子页
                ActivityBuyerCircle.open(activity, item.shop.get(0).group_id);
                break;
            case R.id.tvDelete://删除
                showDelDialog();
                break;
            case R.id.rltracking://物流
                // The tracking row opens the logistics screen for this order, which requires
                // getContext to be an Activity.
                ActivityLogistics.open(item.order_id, (Activity) getContext());
                break;

        }
    }

    //注册倒计时刷新监听
    public void regisiter(OnTimeOutRefreshListListener l) {
        // Only one timeout listener is kept; a new call replaces it.
        this.listener = l;
    }

    //去支付订单
    private void submitOrder() {
        // A missing item stops here with a toast, before any dialog or request.
        if (item == null) {
            ValnorixToast.makeShortText("数据貌似不太全");
            return;
        }
        // The progress dialog shown here is dismissed in both callbacks.
        activity.showDialog();
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        // Single orders are paid by order_id and merged orders by pay_id; mls_flag is sent with
        // every pay request.
        if (item.is_merge_order == 0) {//正常单
            nameValuePair.add(new BasicNameValuePair("order_id", item.order_id));
        } else {//合并单
            nameValuePair.add(new BasicNameValuePair("pay_id", item.pay_id));
        }
        nameValuePair.add(new BasicNameValuePair("mls_flag", "20"));
        APIWrapper.post(activity, nameValuePair, ServerConfig.URL_Order_PAY, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                activity.dismissDialog();
                ValnorixToast.showErrorMessage(e, "请求支付订单失败");
            }

            @Override
            public void onComplete(String response) {
                activity.dismissDialog();
                // The refresh is requested for any reply, before the body is checked.
                if (null != changeListener) {
                    changeListener.onChangeDataListener(position, true);
                }
                PayModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, PayModel.class);
                // Code 0 marks deals for refresh and opens checkout with the parsed PayModel.
                // Another code shows the server message, and a null parse result does nothing
                // further.
                if (null != model && 0 == model.code) {
                    HiGo.getInstance().setNeedRefreshDeals(true);
                    ActivityCheckout.open(model, activity);
                } else if (null != model) {
                    ValnorixToast.makeShortText(model.message);
                }
            }
        });
    }

    //删除订单弹窗
    private void showDelDialog() {
        // Only the confirm button leads to deleteOrder; cancel just closes the dialog.
        OrderDiglog.showCustomDialog(activity, "确认删除订单？", "订单被删除后，将无法恢复。", "取消", false,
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

    //删除订单 接口
    private void deleteOrder() {
        // Without an item, nothing happens, not even a toast.
        if (item == null) {
            return;
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("order_id", item.order_id));
        activity.showDialog();
        APIWrapper.post(activity, nameValuePairs, ServerConfig.URL_Order_Delete, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                activity.dismissDialog();
                ValnorixToast.showErrorMessage(e, "删除订单失败");
            }

            @Override
            public void onComplete(String response) {
                activity.dismissDialog();
                CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                if (model != null) {
                    if (0 == model.code) {
                        // On success, removes this card's row from the list adapter at the stored
                        // position and redraws the whole list, instead of notifying the change
                        // listener.
                        adapter.removeData(position);
                        adapter.notifyDataSetChanged();
                        ValnorixToast.makeShortText("删除成功");
                    } else {
                        ValnorixToast.makeShortText(model.message);
                    }
                } else {
                    // A body that cannot be parsed shows the generic json_error string.
                    ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                }
            }
        });
    }

    //取消订单弹窗
    private void showCancelOrderDlg() {
        OrderDiglog.showCustomDialog(activity, "确认取消订单？", "", "取消", false,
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

    //取消订单
    private void cancelOrder() {
        if (item == null) {
            ValnorixToast.makeShortText("数据貌似不太全");
            return;
        } else if (ServerConfig.isNeedTokenForURL(ServerConfig.URL_Order_Cancel)) {
            if (TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                HiGo.getInstance().goToLogin();
                return;
            }
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("order_id", item.order_id));
        // cancel_type 1 is sent with every cancellation from this card.
        nameValuePairs.add(new BasicNameValuePair("cancel_type", "1"));
        // No progress dialog is shown for this request, so neither callback dismisses one.
        APIWrapper.post(activity, nameValuePairs, ServerConfig.URL_Order_Cancel, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "取消订单失败");
            }

            @Override
            public void onComplete(String response) {
                CommonModel result = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                if (result != null) {
                    if (0 == result.code) {
                        // Success sets the hosting activity's result to OK and forces a full
                        // refresh; a null parse result is ignored.
                        activity.setResult(Activity.RESULT_OK);
                        if (null != changeListener) {
                            changeListener.onChangeDataListener(position, true);
                        }
                        ValnorixToast.makeShortText("取消订单成功");
                    } else {
                        ValnorixToast.makeShortText(result.message);
                    }
                }
            }
        });
    }

    //确认收获详情窗口
    private void showConfirmOrderDlg(final String orderId) {
        // The order id is carried into gotIt so the follow-up dialog can hand it to the permission
        // listener.
        OrderDiglog.showCustomDialog(activity, "确认收货？", "确认收货后，货款将进入买手店账户。", "取消", false,
                "确认收货", true, new OrderDiglog.CustomDialogClickListener() {
                    @Override
                    public void onSureClicked() {
                        gotIt(orderId);
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
    }

    //延迟收货
    private void showDelayOrderDlgCanDelay() {
        // Confirm leads to delayShouHuo; the extension length shown is fixed text in the dialog.
        OrderDiglog.showCustomDialog(activity, "确认延长收货时间？", "确认后自动收货时间将延长 5 天。", "取消", false,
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

    //确认收获 接口
    private void gotIt(final String orderId) {
        // Same guard as cancelOrder: a missing item shows a toast, and a required but empty token
        // sends the user to login.
        if (item == null) {
            ValnorixToast.makeShortText("数据貌似不太全");
            return;
        } else if (ServerConfig.isNeedTokenForURL(ServerConfig.URL_Order_GotIt)) {
            if (TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                HiGo.getInstance().goToLogin();
                return;
            }
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The request uses item.order_id; the orderId parameter is only passed on after success.
        nameValuePairs.add(new BasicNameValuePair("order_id", item.order_id));
        APIWrapper.post(activity, nameValuePairs, ServerConfig.URL_Order_GotIt, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "确认收货失败");
            }

            @Override
            public void onComplete(String response) {
                CommonModel result = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                if (result != null) {
                    if (0 == result.code) {
                        // A successful receipt opens a second dialog. Both of its buttons force a
                        // refresh, and only the confirm button also passes status and orderId to
                        // the permission listener.
                        OrderDiglog.showCustomDialog(activity, "确认收货成功，快去晒单吧！", "", "取消", false,
                                "晒单认证", true, new OrderDiglog.CustomDialogClickListener() {
                                    @Override
                                    public void onSureClicked() {
                                        if (null != changeListener) {
                                            changeListener.onChangeDataListener(position, true);
                                        }
                                        if (null != permissionListener) {
                                            permissionListener.onPermissionClickListener(status, orderId);
                                        }
                                    }

                                    @Override
                                    public void onCancelClicked() {
                                        if (null != changeListener) {
                                            changeListener.onChangeDataListener(position, true);
                                        }
                                    }
                                });
                    } else {
                        ValnorixToast.makeShortText(result.message);
                    }
                }
            }
        });
    }

    //订单延迟收货 接口
    private void delayShouHuo() {
        if (item == null) {
            ValnorixToast.makeShortText("数据貌似不太全");
            return;
        }
        // The progress dialog is dismissed in both callbacks, before the reply is parsed.
        activity.showDialog();
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        nameValuePair.add(new BasicNameValuePair("order_id", item.order_id));
        APIWrapper.post(activity, nameValuePair, ServerConfig.URL_ORDER_RECEIVE_DELAY, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                activity.dismissDialog();
                ValnorixToast.showErrorMessage(e, "延期请求失败");
            }

            @Override
            public void onComplete(String response) {
                activity.dismissDialog();
                CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                // An unparsable reply is ignored.
                if (null == commonModel) {
                    return;
                }
                // Code 0 shows a success toast and forces a full refresh; other codes show the
                // server message.
                if (commonModel.code == 0) {
                    ValnorixToast.makeShortText("延期成功");
                    if (null != changeListener) {
                        changeListener.onChangeDataListener(position, true);
                    }
                } else {
                    ValnorixToast.makeShortText(commonModel.message);
                }
            }
        });
    }

    //再次购买接口
    private void repurchase(final boolean isFullOrder) {
        // Called with true for the whole order from the button, and with false from the status 2
        // dialog; the flag becomes buy_again_type 1 or 2.
        activity.showDialog();
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        nameValuePair.add(new BasicNameValuePair("order_id", item.order_id));
        if (isFullOrder) {
            nameValuePair.add(new BasicNameValuePair("buy_again_type", "1"));
        } else {
            nameValuePair.add(new BasicNameValuePair("buy_again_type", "2"));
        }
        // Unlike the other requests here, this one is a GET to a path given inline.
        APIWrapper.get(activity, nameValuePair, "v8/order/Order_buy_again", new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                activity.dismissDialog();
                ValnorixToast.showErrorMessage(e, "延期请求失败");
            }

            @Override
            public void onComplete(String response) {
                activity.dismissDialog();
                ModelRecpurchse modelRecpurchse = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, ModelRecpurchse.class);
                if (null == modelRecpurchse) {
                    return;
                }
                if (modelRecpurchse.getCode() == 0) {
                    // Status 1 shows a tip with the server message. Status 2 lists the invalid
                    // goods and offers a retry, and status 3 opens the cart with the goods to
                    // select. Any other status does nothing.
                    if (modelRecpurchse.getData().getStatus() == 1) {
                        OrderDiglog.showCustomTipDialog(activity, modelRecpurchse.getData().getMessage(), "", "知道了", new OrderDiglog.OnClickConfirmListener() {
                            @Override
                            public void onClickListener() {
                            }
                        });
                    } else if (modelRecpurchse.getData().getStatus() == 2) {
                        OrderDiglog.showAllGoodsDialog(activity, modelRecpurchse.getData().getReminder().getTitle(),
                                modelRecpurchse.getData().getReminder().getSub_title(), modelRecpurchse.getData().getInvalid_list(), new OrderDiglog.AddCartDialogClickListener() {
                                    @Override
                                    public void onSureClickListener() {
                                        // The retry sends the same request again with
                                        // buy_again_type 2, and its reply goes through this same
                                        // handler.
                                        repurchase(false);
                                    }

                                    @Override
                                    public void onCancelClickListener() {

                                    }
                                });
                    } else if (modelRecpurchse.getData().getStatus() == 3) {// 通知购物车种商品进行选中
                        ActivityCart.open(activity, modelRecpurchse.getData().getJoin_trolley_list(),false);
                    }
                } else {
                    ValnorixToast.makeShortText(modelRecpurchse.getMessage());
                }
            }
        });
    }

    //如果出现倒计时或者出现需要刷新订单列表的情况，过期列表
    public interface OnTimeOutRefreshListListener {
        /**
         * Stored by regisiter for a list-wide refresh on timeout.
         */
        void onTimeOut();
    }

    //去支付按钮,取消订单，删除订单，关闭交易
    public interface OnChangeClickListener {
        /**
         * Receives the card's list index. isForceRefreshAll is true after payment, countdown,
         * tracking, cancellation, receipt and delay, and false for address edits, reviews,
         * shipping reminders and goods-list changes.
         */
        void onChangeDataListener(int position, boolean isForceRefreshAll);
    }

    //提醒
    public interface OnPermissionClickListener {
        /**
         * Receives the status given to the constructor and the order id.
         */
        void onPermissionClickListener(String status, String orderId);
    }

}
