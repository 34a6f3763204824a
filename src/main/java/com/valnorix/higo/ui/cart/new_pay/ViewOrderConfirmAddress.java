/*
 * Shows the delivery address at the top of the order confirm screen, or an empty-state row when
 * there is none. updateData switches between the two layouts, fills the texts and records addr_id
 * for the caller to read. Tapping either layout starts an address screen for a result and passes
 * identity_requires along. The click listeners read that field at tap time, so setIdentityRequires
 * must run before the user taps.
 */
package com.valnorix.higo.ui.cart.new_pay;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.account.AddressItemModel;
import com.valnorix.higo.ui.setting.ActivityAddNewAddress;
import com.valnorix.higo.ui.setting.ActivityMyAddress;

public class ViewOrderConfirmAddress extends LinearLayout {

    private TextView buyerNameView;
    private TextView buyerNumberView;
    private TextView addressView;
    private String address;
    private View addressLayout;
    private View emptyLayout;
    private Activity activity;

    public String addr_id;
    private int identity_requires;


    public ViewOrderConfirmAddress(Context context) {
        super(context);
        initView(context);
    }

    public ViewOrderConfirmAddress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        // The cast requires this view to be created with an Activity context; any other Context
        // type throws ClassCastException here.
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.layout_paydeals_header, this);
        addressLayout = findViewById(R.id.addressLayout);
        emptyLayout = findViewById(R.id.emptyLayout);
        emptyLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Request code 31 marks the add-new-address flow and 32 below marks the
                // pick-existing flow, so the returning results can be told apart in the activity.
                ActivityAddNewAddress.openForResult(activity, identity_requires, 31);

            }

        });

        addressLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                ActivityMyAddress.openForRequest(activity, identity_requires, 32, 1, true);

            }
        });
        buyerNameView = (TextView) findViewById(R.id.buyerName);
        buyerNumberView = (TextView) findViewById(R.id.buyerNumber);
        addressView = (TextView) findViewById(R.id.address);


    }

    public void updateData(AddressItemModel model) {

        // An address_id of "-1" is handled like a null model and shows the empty layout.
        if (model != null && !model.address_id.equals("-1")) {
            addr_id = model.address_id;
            addressLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            buyerNameView.setText(model.receiver);
            buyerNumberView.setText(model.mobile);
            // The parts are joined with no separators; province "A", city "B", district "C" and
            // street "D" give "ABCD".
            address = model.province + model.city + model.district + model.street;
            addressView.setText(address);
        } else {
            addressLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // Reset to an empty string, so an earlier address id does not remain after the address
            // is cleared.
            addr_id = "";
        }
    }

    public void setIdentityRequires(int identity_requires) {
        this.identity_requires = identity_requires;
    }
}
