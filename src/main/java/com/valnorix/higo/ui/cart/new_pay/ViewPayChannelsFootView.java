/*
 * Builds the payment footer: one ViewPayChannel row per gateway, a quality image, and up to two
 * help links that open in a web view. It is the listener for its own rows and keeps the choice
 * single: views mirrors the rows in payMethodLayout, and each selection rechecks every row.
 * selectBankCode and selectPmCode are public so callers can read the current choice. After
 * setDataNew they hold the first row's codes whenever there is at least one row.
 */
package com.valnorix.higo.ui.cart.new_pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.ui.cart.checkout_out.PayChannelListModelNew;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.widget.views.CommonArrowItemView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式
 */
public class ViewPayChannelsFootView extends LinearLayout implements ViewPayChannel.OnSelectPayMethodListener {

    private LinearLayout llCommonArrow;
    private LinearLayout payMethodLayout;
    private ImageView bank_activity;
    private ImageView ivQuality;
    /**
     * The current choice read by callers. It stays null until setDataNew finds a row or a row is
     * tapped.
     */
    public String selectBankCode;
    public String selectPmCode;
    /**
     * Holds the rows in the same order as the children of payMethodLayout; setDataNew clears both
     * together.
     */
    private ArrayList<ViewPayChannel> views = new ArrayList<>();
    private Context context;

    public ViewPayChannelsFootView(Context context) {
        super(context);
        initView(context);
    }


    public ViewPayChannelsFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_pay_deal_foot, this);
        payMethodLayout = (LinearLayout) findViewById(R.id.payMethodLayout);
        llCommonArrow = (LinearLayout) this.findViewById(R.id.llCommonArrow);

        bank_activity = (ImageView) this.findViewById(R.id.bank_activity);
        ivQuality = (ImageView) this.findViewById(R.id.ivQuality);

        // The bank activity banner shows only when a URL is stored in preferences, and that is
        // read once at construction.
        if(TextUtils.isEmpty(CommonPreference.getBankActivity())) {
            bank_activity.setVisibility(GONE);
        }else {
            bank_activity.setVisibility(VISIBLE);
            ImageWrapper.with(HiGo.getInstance()).load(CommonPreference.getBankActivity()).into(bank_activity);
        }
    }

    /**
     * Clears old rows first so repeated calls do not stack rows.
     */
    public void setDataNew(List<PayChannelListModelNew.PayChannelGateWayNew> bankList, final PayChannelListModelNew.Data data) {
        ivQuality.setScaleType(ImageView.ScaleType.FIT_XY);
        ivQuality.setAdjustViewBounds(true);
        payMethodLayout.removeAllViews();
        views.clear();
        // data.quality_guarantee_info is read without a check, so data must carry it.
        ImageWrapper.with(getContext()).load(data.quality_guarantee_info.image_url).into(ivQuality);
        for (int i = 0; i < bankList.size(); i++) {
            // Passing size-1 as the length lets initPayMethodViewNew hide the divider of the last
            // row only. For example, with three banks the indices are 0, 1 and 2 and the length is
            // 2, so only row 2 loses its line.
            payMethodLayout.addView(initPayMethodViewNew(bankList.get(i), i, bankList.size() - 1));
        }

        // helpList must hold at least one entry, since get(0) is read without a size check; the
        // second entry is optional.
        if (data.helpList.get(0) != null) {
            CommonArrowItemView itemView = new CommonArrowItemView(getContext());
            itemView.setLeftText(data.helpList.get(0).name);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first link opens with a fixed title, while the second opens with an
                    // empty one.
                    ActivityWebView.open(data.helpList.get(0).link, "协议事宜", getContext());
                }
            });
            itemView.setLeftTextColor(R.color.common_red);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llCommonArrow.addView(itemView, layoutParams);

        }

        // The size check guards the second read; the divider and the second item are only added
        // together.
        if (data.helpList.size() > 1 && data.helpList.get(1) != null) {
            View view = new View(getContext());
            view.setBackgroundColor(getResources().getColor(R.color.line_color));
            // The divider is 1 pixel high and inset 10dp on each side, converted to pixels through
            // dip2px.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            layoutParams1.leftMargin = DisplayUtil.dip2px(getContext(), 10);
            layoutParams1.rightMargin = DisplayUtil.dip2px(getContext(), 10);
            view.setPadding(DisplayUtil.dip2px(getContext(), 10), 0, DisplayUtil.dip2px(getContext(), 10), 0);
            llCommonArrow.addView(view, layoutParams1);

            CommonArrowItemView itemView = new CommonArrowItemView(getContext());
            itemView.setLeftText(data.helpList.get(1).name);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityWebView.open(data.helpList.get(1).link, "", getContext());
                }
            });
            itemView.setLeftTextColor(R.color.common_red);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llCommonArrow.addView(itemView, layoutParams);
        }
        // Defaults the choice to the first row, so a non-empty list never starts with nothing
        // checked. With an empty bankList the fields keep whatever they held before.
        if (views.size() > 0) {
            selectBankCode = views.get(0).code;
            selectPmCode = views.get(0).pmCode;
            views.get(0).setSelect(true);
        }
    }

    /**
     * Builds one row, binds its data, sets this footer as its listener and appends it to views;
     * the caller adds the row to the layout.
     */
    private ViewPayChannel initPayMethodViewNew(PayChannelListModelNew.PayChannelGateWayNew payChannelGateWay, int i, int length) {
        ViewPayChannel viewPayMethodView = new ViewPayChannel(context);
        viewPayMethodView.setDataNew(payChannelGateWay);
        if (i == length) {
            viewPayMethodView.setVisibility();
        }
        viewPayMethodView.register(this);
        views.add(viewPayMethodView);
        return viewPayMethodView;
    }


    @Override
    public void onSelectPayMethod(String bankCode, String pmCode, String name) {
        selectBankCode = bankCode;
        selectPmCode = pmCode;
        for (ViewPayChannel view : views) {
            // A row matches on both bank code and display name, so rows that share a code but have
            // different names are told apart. pmCode is stored but not compared. Rows with the
            // same code and name are all checked together.
            if (view.code.equals(bankCode) && view.nameStr.equals(name)) {
                view.setSelect(true);
            } else {
                view.setSelect(false);
            }
        }
    }
}
