/*
 * Renders an order message as a banner row: the order banner layout is inflated, its child views
 * are cached once in initViews, and each bind copies the Order carried in the message's extInfo
 * into them, using empty text or a placeholder for missing fields. A tap anywhere on the row
 * passes the currently bound message to the callback. bind writes to the cached views, so it
 * depends on initViews having run first.
 */
package com.valnorix.higo.im.ui.views.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.Utility;
import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.im.entity.Order;
import com.valnorix.higo.im.util.DateUtil;

public class OrderBannerView extends MessageView {

    private TextView orderCount;
    private ImageView mainImage;       //商品图片
    private TextView orderNumber;       //订单号
    private TextView orderStatus;      //订单状态
    private TextView orderTime;
    private String mOrderId;

    public OrderBannerView(Context context, ViewGroup parent) {
        super(context, parent, true);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.im_item_chat_order_banner;
    }

    @Override
    protected void initViews(View convertView) {
        mainImage = (ImageView) findView(convertView, R.id.mainImage);
        orderNumber = (TextView) findView(convertView, R.id.orderNumber);
        orderCount = (TextView) findView(convertView, R.id.chatOrderCount);
        orderStatus = (TextView) findView(convertView, R.id.orderStatus);
        orderTime = (TextView) findView(convertView, R.id.orderTime);

        // The listener reads mMessage when the tap happens, so it always acts on the most recently
        // bound message; a tap before any bind, or with no callback set, does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null && mMessage != null) {
                    mCallback.onMessageClick(mMessage);
                }
            }
        });
    }

    @Override
    public void bind(MessageEntity message) {
        super.bind(message);
        mOrderId = message.extKey;//订单号
        // When extInfo is null no view is touched here, so the row keeps whatever an earlier bind
        // put into it.
        if (message.extInfo != null) {//订单详细信息
            // The cast assumes extInfo holds an Order; any other type throws ClassCastException.
            Order order = (Order) message.extInfo;
            // An orderTime of 0 means no time and blanks the field; any other value is read as
            // epoch milliseconds and printed as yyyy-MM-dd HH:mm:ss in the default time zone.
            if (order.orderTime == 0)
                orderTime.setText("");
            else
                orderTime.setText(DateUtil.formatDate(order.orderTime, DateUtil.yyyyMMddHHmmss));//订单时间
            Utility.displayImage(mainImage, order.orderImage);//商品图像
            // Only the order number falls back to a fixed placeholder; count and status fall back
            // to empty text.
            if (!TextUtils.isEmpty(order.orderId))
                orderNumber.setText(order.orderId);//订单号码
            else
                orderNumber.setText("暂无订单号");
            if (!TextUtils.isEmpty(order.orderNum))
                orderCount.setText(order.orderNum);
            else
                orderCount.setText("");
            if (!TextUtils.isEmpty(order.orderStatus))
                orderStatus.setText(order.orderStatus);//订单状态
            else
                orderStatus.setText("");
        }
    }
}
