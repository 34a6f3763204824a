/*
 * Shows the receiver, mobile number and address from an order detail's shipping info, plus an
 * identity entry that opens the address editor. setData reads the first order's id and the express
 * block from the model, stores both, and shows or hides the identity entry based on a server flag.
 * The click handler acts only after both values have been stored. The hosting context must be a
 * BaseActivity, because it is cast here and passed to the editor as the caller for a result.
 */
package com.valnorix.higo.ui.mine.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.setting.ActivityEditAddress;

public class ViewOrderInfoExpressHeader extends LinearLayout {
    private TextView receiver;
    private TextView mobile;
    private TextView address;
    private BaseActivity activity;
    private OrderInfoModelNewSecond.DataBean.ExpressBean itemModel;
    private String orderId;
    private View idetity;

    public ViewOrderInfoExpressHeader(Context context) {
        super(context);
        initView(context);
    }

    public ViewOrderInfoExpressHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_order_info_express_header, this, true);
        receiver = (TextView) findViewById(R.id.receiver);
        mobile = (TextView) findViewById(R.id.mobile);
        address = (TextView) findViewById(R.id.address);
        idetity = findViewById(R.id.idetity);
        idetity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until setData has stored both the express model and the order id;
                // 68 and 40999 are passed through to the editor unchanged.
                if (itemModel != null && !TextUtils.isEmpty(orderId)) {
                    ActivityEditAddress.openForResult(activity, itemModel, orderId, 68, 40999);
                }
            }
        });
    }

    public void setData(OrderInfoModelNewSecond orderInfoModel) {
        // Returns early on a null model, null data or an empty order list. After this check,
        // getExpress and its fields are used without null checks.
        if (orderInfoModel == null || orderInfoModel.getData() == null || orderInfoModel.getData().getList().size() <= 0) {
            return;
        }
        orderId = orderInfoModel.getData().getList().get(0).getOrder_id();
        receiver.setText(orderInfoModel.getData().getExpress().getReceiver());
        mobile.setText(orderInfoModel.getData().getExpress().getMobile());
        // "^^" separators in the address are shown as two spaces, so "A^^B" becomes "A  B".
        String receiver_address = orderInfoModel.getData().getExpress().getReceiver_address().replace("^^", "  ");
        address.setText(receiver_address);
        // The flag is parsed as an integer, so a non-numeric value throws NumberFormatException.
        // Only the value 1 shows the identity entry.
        int auth_status = Integer.parseInt(orderInfoModel.getData().getExpress().getIdentity_card_update_flag());
        if(auth_status == 1){
            idetity.setVisibility(View.VISIBLE);
        }else{
            idetity.setVisibility(View.GONE);
        }
        // Stored last, so if the parse above throws, orderId has already changed but the click
        // handler keeps the previous express model.
        this.itemModel = orderInfoModel.getData().getExpress();
    }
}
