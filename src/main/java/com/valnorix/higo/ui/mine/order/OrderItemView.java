/*
 * Renders one order as a list row. setInfo copies an OrderInfoModel into the inflated
 * view_order_item widgets. It picks a single-SKU or two-SKU picture layout, totals the item
 * quantity, and shows or hides the pay, logistics, review and contact blocks from the model's
 * flags. Clicks on the pay button, details area, picture container, logistics row, review, like
 * and contact views all go to onClick, which hands the stored itemModel to the optional
 * OrderItemViewListener. The like button's look and its click gating share the isAllApprove flag,
 * which updateAppove recomputes only when the review block is shown.
 */
package com.valnorix.higo.ui.mine.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.StringUtil;

public class OrderItemView extends FrameLayout implements View.OnClickListener{

    /**
     * Starts as true, so onClick ignores taps on the like button until updateAppove finds an
     * unapproved SKU.
     */
    private boolean isAllApprove = true;
    public TextView orderTime;
    public TextView orderNumber;
    public TextView orderStatus;
    public LinearLayout picContainer;
    public OrderSkuView oneSku;
    public LinearLayout moreSku;
    public OrderSkuView firstSku;
    public OrderSkuView secondSku;
    public TextView orderTotalPrice;
    public TextView orderCount;
    public LinearLayout contactSeller;
    public TextView contactSellerTextView;
    public LinearLayout lookWuLiu;
    public TextView wuLiuInfo;
    public LinearLayout payLL;
    public LinearLayout showOrderLL;
    public TextView pay;

    public View showOrder;
    private View approve;
    private TextView approve_text;
    private ImageView approve_icon;
    /**
     * Callback contract for row actions; every method receives the order last bound by setInfo,
     * which is null if setInfo has not yet accepted a model.
     */
    public interface OrderItemViewListener{
        public void onApproveClicked(OrderInfoModel order);

        public void onShowOrderClicked(OrderInfoModel order);

        public void onOrderClicked(OrderInfoModel order);

        public void onChatClicked(OrderInfoModel order);

    }

    public OrderItemView(Context context) {
        super(context);
        init(context);
    }

    public OrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Set by the (Context, OrderItemViewListener) constructor or assigned directly; while it is
     * null, onClick does nothing for any view.
     */
    public OrderItemViewListener listener;

    public OrderItemView(Context context, OrderItemViewListener lis) {
        super(context);
        this.listener = lis;
        init(context);
    }

    /**
     * Inflates the layout into this view itself (attach is true) and caches the child views by id.
     * The click wiring at the end sends every interactive child through this class's onClick.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_order_item, this, true);
        //时间
        orderTime = (TextView) findViewById(R.id.orderTime);
        //订单号
        orderNumber = (TextView) findViewById(R.id.orderNumber);
        //订单状态
        orderStatus = (TextView) findViewById(R.id.orderStatus);
        //图片容器
        picContainer = (LinearLayout)findViewById(R.id.picContainer);
        //单个图片
        oneSku = (OrderSkuView) findViewById(R.id.oneSku);
        //两个图片
        moreSku = (LinearLayout) findViewById(R.id.moreSku);
        firstSku = (OrderSkuView) findViewById(R.id.firstSku);
        secondSku = (OrderSkuView) findViewById(R.id.secondSku);
        //价格
        orderTotalPrice = (TextView) findViewById(R.id.orderTotalPrice);
        //数量
        orderCount = (TextView) findViewById(R.id.orderCount);
        //联系买手
        contactSeller = (LinearLayout) findViewById(R.id.contactSeller);
        contactSellerTextView = (TextView) findViewById(R.id.contactSellerTextView);
        //物流查看
        lookWuLiu = (LinearLayout) findViewById(R.id.lookWuLiu);
        wuLiuInfo = (TextView) findViewById(R.id.wuLiuInfo);
        //支付按钮
        payLL = (LinearLayout) findViewById(R.id.payLL);
        pay = (TextView) findViewById(R.id.pay);
        pay.setOnClickListener(this);
        //晒单评价
        showOrderLL = (LinearLayout) findViewById(R.id.showOrderLL);
        showOrder = findViewById(R.id.showOrder);
        approve = findViewById(R.id.approve);
        approve_text = (TextView)findViewById(R.id.approve_text);
        approve_icon = (ImageView)findViewById(R.id.approve_icon);

        showOrder.setOnClickListener(this);
        approve.setOnClickListener(this);
        contactSeller.setOnClickListener(this);
        picContainer.setOnClickListener(this);
        // details and lookWuLiu are looked up by id here; onClick sends both, like the pay button
        // and the picture container, to onOrderClicked.
        findViewById(R.id.details).setOnClickListener(this);
        findViewById(R.id.lookWuLiu).setOnClickListener(this);
    }

    /**
     * Last model accepted by setInfo; onClick passes it to the listener.
     */
    public OrderInfoModel itemModel;
    /**
     * Binds an order to the row. A null model is ignored. The same instance as the current model
     * is also ignored, because the check compares references: passing the same object again after
     * changing its fields leaves the widgets as they were.
     */
    public void setInfo(OrderInfoModel itemModel) {
        if (itemModel == null) {
            return;
        }
        if (itemModel == this.itemModel) {
            return;
        }
        this.itemModel = itemModel;
        //时间
        String createTime = itemModel.order_ctime;
        // A null or empty order_ctime shows a fixed placeholder text instead of a formatted date.
        if (!TextUtils.isEmpty(createTime)) {
            orderTime.setText(StringUtil.getDateToString3(createTime));
        } else {
            orderTime.setText("暂无订单时间");
        }
        //订单状态
        orderStatus.setText(itemModel.status_desc);

        //图片
        if (itemModel.skus != null && itemModel.skus.size() > 0) {
            if (itemModel.skus.size() > 1) {//两个或以后
                oneSku.setVisibility(View.GONE);
                moreSku.setVisibility(View.VISIBLE);
                firstSku.setInfoForMoreImage(itemModel.skus.get(0));
                secondSku.setInfoForMoreImage(itemModel.skus.get(1));
            } else {//一个
                oneSku.setVisibility(View.VISIBLE);
                moreSku.setVisibility(View.GONE);
                oneSku.setInfoForSingleImage(itemModel.skus.get(0));
            }
        } else {//无
            oneSku.setVisibility(View.GONE);
            moreSku.setVisibility(View.GONE);
        }

        orderTotalPrice.setText("¥" + StringUtil.transformPrice(itemModel.total_amount));
        // The count is the sum of shopping_quantity over all SKUs, not the number of SKUs:
        // quantities 2 and 3 give 5 items, and a null list gives 0.
        int count = 0;
        if (itemModel.skus != null) {
            for (SkuModel item : itemModel.skus) {
                count += item.shopping_quantity;
            }
        }
        orderCount.setText("共" + count + "件");

        // The pay block shows only when pay_able is exactly the string "1"; any other value, null
        // or empty, hides it.
        if (!TextUtils.isEmpty(itemModel.pay_able) && itemModel.pay_able.equals("1")) {//去支付
            payLL.setVisibility(View.VISIBLE);
        } else {//不可支付
            payLL.setVisibility(View.GONE);
        }

        // An order_type of 50 switches the contact label to the customer-service text; every other
        // value uses the buyer-contact text.
        if (itemModel.order_type == 50) {
            contactSellerTextView.setText("联系HIGO在线客服");
        } else {
            contactSellerTextView.setText("联系买手");
        }

        // trace_able works like pay_able: only "1" shows the logistics row, with last_express_info
        // as its text.
        if (!TextUtils.isEmpty(itemModel.trace_able) && itemModel.trace_able.equals("1")) {//可以看物流
            lookWuLiu.setVisibility(View.VISIBLE);
            wuLiuInfo.setText(itemModel.last_express_info);
        } else {
            lookWuLiu.setVisibility(View.GONE);
        }

        // Only order_status "5" shows the review block and restyles the like button. For other
        // statuses isAllApprove keeps the value from the last order that reached updateAppove, or
        // its initial true.
        if (!TextUtils.isEmpty(itemModel.order_status) && itemModel.order_status.equals("5")) {//可以晒单
            showOrderLL.setVisibility(View.VISIBLE);
            updateAppove();
        } else {
            showOrderLL.setVisibility(View.GONE);
        }
        // An is_all_pay of 1 marks a combined order: the contact button is hidden and the
        // order-number line shows a fixed label instead of order_id.
        if (itemModel.is_all_pay == 1) {
            contactSeller.setVisibility(View.GONE);
            orderNumber.setText("合并订单  ");
        } else {
            contactSeller.setVisibility(View.VISIBLE);
            orderNumber.setText("订单号：" + itemModel.order_id);
        }
    }

    /**
     * Sets isAllApprove to true only if every SKU has is_approve equal to 1, stopping at the first
     * one that does not; a null or empty list counts as all approved. It then styles the button
     * gray when all are approved and red otherwise, which matches onClick ignoring taps in the
     * gray state.
     */
    private void updateAppove(){
        isAllApprove = true;
        if(itemModel.skus != null){
            for(SkuModel sku :itemModel.skus){
                if(sku.is_approve != 1){
                    isAllApprove = false;
                    break;
                }
            }
        }
        if(isAllApprove){
            approve.setBackgroundResource(R.drawable.gray_stroke_bg);
            approve_text.setTextColor(getResources().getColor(R.color.common_666666));
            approve_icon.setImageResource(R.drawable.icon_approve_up_gray);
        }else{
            approve.setBackgroundResource(R.drawable.red_stroke_white_bg);
            approve_text.setTextColor(getResources().getColor(R.color.common_red));
            approve_icon.setImageResource(R.drawable.icon_approve_up);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Pay, details, picture container and logistics all call
        // onOrderClicked, and only the like branch checks isAllApprove first; each branch does
        // nothing when listener is null.
        switch (v.getId()) {
            case R.id.pay://去支付
                if(listener != null){
                    listener.onOrderClicked(itemModel);
                }
                break;
            case R.id.showOrder://晒单评价
                if(listener != null){
                    listener.onShowOrderClicked(itemModel);
                }
                break;
            case R.id.approve://赞
                if(!isAllApprove){
                    if(listener != null){
                        listener.onApproveClicked(itemModel);
                    }
                }
                break;
            case R.id.details://订单详情
                if(listener != null){
                    listener.onOrderClicked(itemModel);
                }
                break;
            case R.id.picContainer://图片容器
                if(listener != null){
                    listener.onOrderClicked(itemModel);
                }
                break;
            case R.id.lookWuLiu://查看物流
                if(listener != null){
                    listener.onOrderClicked(itemModel);
                }
                break;
            case R.id.contactSeller://联系买手
                if(listener != null){
                    listener.onChatClicked(itemModel);
                }
                break;
        }
    }


}
