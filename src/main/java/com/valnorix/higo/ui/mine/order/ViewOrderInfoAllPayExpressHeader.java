/*
 * Shows the receiver, mobile number and address of a combined payment's delivery in a view
 * inflated from a layout. The view stays hidden from construction until setData is called, which
 * fills whichever fields the model has and then reveals it.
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
import com.valnorix.higo.background.model.account.AddressItemModel;

public class ViewOrderInfoAllPayExpressHeader extends LinearLayout {


    private TextView receiverAndMobile;
    private TextView address;

    public ViewOrderInfoAllPayExpressHeader(Context context) {
        super(context);
        initView(context);
    }

    public ViewOrderInfoAllPayExpressHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_order_info_all_pay_express_header, this, true);
        receiverAndMobile = (TextView) findViewById(R.id.receiverAndMobile);
        address = (TextView) findViewById(R.id.address);
        // Hidden until setData is called, so an unused header takes no space in the page.
        setVisibility(View.GONE);
    }

    public void setData(AddressItemModel express) {
        if (express != null && !TextUtils.isEmpty(express.receiver)) {
            // Receiver and mobile share one line, joined by three spaces. If the receiver is
            // empty, this line keeps its previous text even when a mobile number is present.
            receiverAndMobile.setText(express.receiver + "   " + express.mobile);
        }
        if (express != null && !TextUtils.isEmpty(express.receiver_address)) {
            address.setText(express.receiver_address);
        }
        // Reached even when express is null; in that case both fields keep whatever text they had.
        setVisibility(View.VISIBLE);
    }

}
