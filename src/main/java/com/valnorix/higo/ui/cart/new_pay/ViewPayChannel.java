/*
 * One row of a payment-method list. It inflates its layout and fills a name, an icon, an optional
 * description and an optional recommend image from a gateway record. It keeps bankCode, pmCode and
 * bankName in public fields. A tap on the row or on its checkbox reports those three values to the
 * registered listener, and the owner sets the checked state through setSelect.
 */
package com.valnorix.higo.ui.cart.new_pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.cart.checkout_out.PayChannelListModelNew;
import com.squareup.picasso.ImageWrapper;

/**
 * 支付方式
 */
public class ViewPayChannel extends LinearLayout implements View.OnClickListener {

    private TextView name;
    public View line;
    private ImageView mRecommendImage;
    private CheckBox selectBn;
    private ImageView image;
    private TextView mDescription;
    private OnSelectPayMethodListener listener;
    /**
     * code, pmCode and nameStr are copied in setDataNew. They are what onClick reports and what
     * the owner compares when it updates the selection.
     */
    public String code;
    public String pmCode;
    public String nameStr;

    public ViewPayChannel(Context context) {
        super(context);
        initView(context);
    }


    public ViewPayChannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors end here. The layout is inflated into this LinearLayout itself, so the
     * findViewById calls below find this row's own children.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_pay_method_view, this);
        name = (TextView) findViewById(R.id.name);
        line = findViewById(R.id.line);
        image = (ImageView) findViewById(R.id.image);
        selectBn = (CheckBox) findViewById(R.id.selectBn);

        mDescription = (TextView) findViewById(R.id.layout_pay_method_view_description);
        mRecommendImage = (ImageView) findViewById(R.id.layout_pay_method_view_recommend_image);
        // The row and its checkbox share one handler, so a tap anywhere on the row reports the
        // same selection.
        selectBn.setOnClickListener(this);
        this.setOnClickListener(this);
    }

    /**
     * This only hides the divider line; the footer calls it for the last row.
     */
    public void setVisibility() {
        line.setVisibility(View.GONE);
    }

    public void setDataNew(PayChannelListModelNew.PayChannelGateWayNew payChannelGateWay) {
        code = payChannelGateWay.bankCode;
        pmCode = payChannelGateWay.pmCode;
        nameStr = payChannelGateWay.bankName;
        name.setText(nameStr);
        ImageWrapper.with(HiGo.getInstance()).load(payChannelGateWay.bankImg).into(image);

        // A null or empty desc hides the description so the row keeps no space for it; the
        // recommend image below follows the same rule.
        if (TextUtils.isEmpty(payChannelGateWay.desc)) {
            mDescription.setVisibility(View.GONE);
        } else {
            mDescription.setVisibility(View.VISIBLE);
            mDescription.setText(payChannelGateWay.desc);
        }

        if (TextUtils.isEmpty(payChannelGateWay.subImg)) {
            mRecommendImage.setVisibility(View.GONE);
        } else {
            mRecommendImage.setVisibility(View.VISIBLE);
            ImageWrapper.with(HiGo.getInstance()).load(payChannelGateWay.subImg).into(mRecommendImage);
        }
    }

    public void setSelect(boolean isSelect) {
        selectBn.setChecked(isSelect);
    }


    /**
     * Holds a single listener, and a later call replaces the earlier one.
     */
    public void register(OnSelectPayMethodListener onSelectPayMethodListener) {
        this.listener = onSelectPayMethodListener;
    }

    @Override
    public void onClick(View v) {
        // register must have been called before the first tap, since listener is read without a
        // null check.
        listener.onSelectPayMethod(code, pmCode, nameStr);
    }

    public interface OnSelectPayMethodListener {
        void onSelectPayMethod(String bankCode, String pmCode, String name);
    }

}
