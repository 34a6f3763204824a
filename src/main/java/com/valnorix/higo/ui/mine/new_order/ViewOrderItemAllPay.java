/*
 * Shows one order-list row for a payment that covers several shops' orders, and lets the buyer pay
 * them together. initView inflates the layout and registers this view as the slide listener of the
 * shop avatar strip. It also wires the pay button, and makes both the row and its middle goods
 * area open the all-pay order detail. setData fills the avatars, status, time and goods summary,
 * and keeps the item and its pay_id for the click handlers and submitOrder. Sliding the avatar
 * strip fades the title through onSlide.
 */
package com.valnorix.higo.ui.mine.new_order;

import com.valnorix.higo.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.cart.PayModel;
import com.valnorix.higo.ui.cart.checkout_out.ActivityCheckout;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.ActivityOrderInfoForAllPay;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.ui.mine.new_mine_page.ActivityOrderList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewOrderItemAllPay extends LinearLayout implements SlideAvatarDragLayout.OnSlideToLeftAndRightListener {

    private SlideAvatarDragLayout avatarDragLayout;

    private TextView orderStatus;
    private TextView title;
    private TextView time;
    private ViewOrderItemMiddle itemMiddle;
    private TextView toPay;
    private BaseActivity activity;
    private String payID;
    private ModelOrderListItem item;

    public ViewOrderItemAllPay(Context context) {
        super(context);
        initView(context);
    }


    public ViewOrderItemAllPay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be a BaseActivity; any other type fails here with ClassCastException.
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_order_item_all_pay, this, true);

        avatarDragLayout = (SlideAvatarDragLayout) findViewById(R.id.shopAvatarLayout);
        // Registering here makes the strip call onSlide as it moves, which drives the title's
        // alpha.
        avatarDragLayout.register(this);
        orderStatus = (TextView) findViewById(R.id.orderStatus);
        itemMiddle = (ViewOrderItemMiddle) findViewById(R.id.middle);
        title = (TextView) findViewById(R.id.title);
        time = (TextView) findViewById(R.id.time);
        toPay = (TextView) findViewById(R.id.toPay);

        toPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });
        itemMiddle.regisiter(new ViewOrderItemMiddle.OnClickScrollViewListener() {
            @Override
            public void onClick() {
                if (item != null) {
                    ActivityOrderInfoForAllPay.open(activity, item.pay_id, ActivityOrderList.kOrderInfoChanged);
                }
            }
        });
        this.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (item != null) {
                    ActivityOrderInfoForAllPay.open(activity, item.pay_id, ActivityOrderList.kOrderInfoChanged);
                }
            }
        });

    }

    private void submitOrder() {
        List<NameValuePair> nameValuePair = new ArrayList<>();
        // payID comes from the last setData, and if none has run it is sent as null. is_all_pay
        // and mls_flag are fixed values sent on every request from this row.
        nameValuePair.add(new BasicNameValuePair("pay_id", payID));
        nameValuePair.add(new BasicNameValuePair("is_all_pay", "1"));
        nameValuePair.add(new BasicNameValuePair("mls_flag", "20"));
        APIWrapper.post(activity, nameValuePair, ServerConfig.URL_Order_PAY, new RequestListener<String>() {
            @Override
            public void onException(RequestException error) {
                ValnorixToast.showErrorMessage(error, "请求支付订单失败");
            }

            @Override
            public void onComplete(String content) {
                PayModel payModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), content, PayModel.class);
                if (payModel != null) {
                    // Only code 0 counts as success, and the app-wide deals-refresh flag is set
                    // before checkout opens. Any other code shows the server's message, and a body
                    // that cannot be parsed shows the generic JSON error.
                    if (payModel.code == 0) {
                        HiGo.getInstance().setNeedRefreshDeals(true);
                        ActivityCheckout.open(payModel, activity);
                    }else
                    {
                        ValnorixToast.makeShortText(payModel.message);
                    }
                }else
                {
                    ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                }
            }
        });
    }

    public void setData(ModelOrderListItem item) {
        if (item != null) {
            this.item = item;
            int size = 0;
            if (item.shop != null && item.shop.size() > 0) {
                size = item.shop.size();
            }
            // The title sits to the right of the overlapping avatars: each avatar counts 40 dp,
            // each one after the first is pulled back 26 dp, and 7 dp of gap is added. For 3
            // shops, 3*40 - 2*26 = 68, so the margin is 75 dp. With no shops the formula gives 26,
            // so the margin is 33 dp.
            int left = size * 40 - (size - 1) * 26;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = DisplayUtil.dip2px(activity, left + 7);
            params.gravity = Gravity.CENTER_VERTICAL;
            title.setLayoutParams(params);
            // The strip takes the shops in the new list's model, which reads the same JSON keys.
            avatarDragLayout.setData(GsonUtil.fromJsonWithNoException(GsonUtil.getGson(),
                    GsonUtil.getGson().toJsonTree(item.shop != null ? item.shop : new ArrayList<OrderShop>()), new TypeToken<List<NewModelOrderListItem.Shop>>() {}.getType()));
            orderStatus.setText(item.status_desc);
            // Stored for submitOrder, which posts it when the pay button is tapped.
            payID = item.pay_id;
            // A null goods list counts as zero items rather than failing.
            int goodsCount = 0;
            if (item.items != null) {
                goodsCount = item.items.size();
            }
            time.setText(StringUtil.getDateToString(item.order_ctime));
            itemMiddle.setData(item.items,item.total_amount, item.shipping_fee,goodsCount);
        }
    }


    @Override
    public void onSlide(double percent) {
        // Maps percent linearly onto alpha. A percent of -1 gives d = 0 and a fully opaque title,
        // 0 gives alpha 0.5, and 1 gives d = 1 and an invisible title.
        double d = (percent - -1) * 0.5;
        title.setAlpha((float) (1 - d));
    }
}
