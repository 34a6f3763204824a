/*
 * Footer under each shop on the confirm screen, showing the shop's payable amount and its coupon
 * state. setData stores the shop model, refreshes the coupon label and shows
 * fee_info.payable_amount. Tapping the coupon row opens a new selection dialog for that model, but
 * only while isMoneyPaper is true. The dialog's choice is passed on through the listener set with
 * onactionListener. isShow and dismiss act on the dialog from the latest tap, so they need that
 * row to have been tapped at least once.
 */
package com.valnorix.higo.ui.cart.new_pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.cart.money_paper.ViewNewSelectMoneyPageDlg;
import com.valnorix.higo.ui.mine.wallet.ModelMoneyPaper;
import com.valnorix.higo.utils.StringUtil;

public class ViewOrderConfirmShopFooter extends LinearLayout {

    private TextView shopTotalPrice;
    private TextView moneypaper;
    private View seletLayout;
    /**
     * Gates the coupon dialog. updateMoneyPaperText sets it false only when the shop has no
     * coupons and the coupon id is not "-1".
     */
    private boolean isMoneyPaper = true;
    private ImageView img;
    private OrderCreateShopModel shopModel;
    private OnActionOkListener listener;
    private ModelMoneyPaper selectMoneyPaper;
    private ViewNewSelectMoneyPageDlg newViewSelectMoneyPage;
    private Activity activity;

    /**
     * Receives the chosen coupon's receive id, coupon id, price and batch id, with the receive id
     * set to "-1" when none was picked.
     */
    public interface OnActionOkListener {
        void onSelectShopMoneyPaperListener(String couponRecevieId, String coupon_id, String coupon_price, String coupon_batch_id);

    }

    public ViewOrderConfirmShopFooter(Context context) {
        super(context);
        initView(context);
    }

    public ViewOrderConfirmShopFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.view_order_confirm_shop_footer, this);
        shopTotalPrice = (TextView) findViewById(R.id.shopTotalPrice);
        moneypaper = (TextView) findViewById(R.id.moneypaper);
        img = (ImageView) findViewById(R.id.img);
        seletLayout = findViewById(R.id.seletLayout);
        seletLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isMoneyPaper) {
                    // A new dialog is created on each tap and replaces the stored one, which
                    // isShow and dismiss then use.
                    newViewSelectMoneyPage = ViewNewSelectMoneyPageDlg.showDlg(activity);
                    newViewSelectMoneyPage.show();
                    newViewSelectMoneyPage.setData(shopModel, "选择买手店指定券");
                    newViewSelectMoneyPage.ondigActionListener(new ViewNewSelectMoneyPageDlg.OnDigActionOkListener() {

                        @Override
                        public void onSelectShopMoneyPaperListener(String couponRecevieId,
                                                                   String coupon_id, String coupon_price, String coupon_batch_id) {
                            // A null or empty receive id takes the branch below. The other three
                            // values pass through unchanged either way.
                            if (listener != null && !TextUtils.isEmpty(couponRecevieId)) {
                                listener.onSelectShopMoneyPaperListener(couponRecevieId, coupon_id, coupon_price, coupon_batch_id);

                            } else if (listener != null) {
                                // no coupon chosen: "-1" means none
                                listener.onSelectShopMoneyPaperListener("-1", coupon_id, coupon_price, coupon_batch_id);

                            }
                        }
                    });

                }
            }
        });
    }


    public boolean isShow() {
        // Reads the stored dialog; before the first tap that field is still null.
        return newViewSelectMoneyPage.isShowing((Activity) getContext());
    }

    public void dismiss() {
        newViewSelectMoneyPage.dismiss();
    }

    private void updateMoneyPaperText() {
        // There are three label states. "-1" shows grey "not used" text. A non-empty coupon list
        // shows the first coupon's value in red with the arrow image. An empty list shows grey
        // "none available" text and disables the row.
        if (shopModel.shop_coupon_id.equals("-1")) {
            moneypaper.setText("不使用");
            moneypaper.setTextColor(getResources().getColor(R.color.text_color_cc));
            // The row stays tappable, so a coupon can still be picked after choosing none.
            isMoneyPaper = true;
        } else if (shopModel.shop_coupon_info.size() > 0) {
            img.setVisibility(View.VISIBLE);

            // Only the first coupon in the list is shown and kept as selectMoneyPaper.
            selectMoneyPaper = shopModel.shop_coupon_info.get(0);

            // The face value is formatted by StringUtil.formatMoneyUnit and prefixed with "- ".
            moneypaper.setText("- " + StringUtil.formatMoneyUnit(selectMoneyPaper.face_value));
            moneypaper.setTextColor(getResources().getColor(R.color.common_red));
            isMoneyPaper = true;
        } else {
            img.setVisibility(View.GONE);

            moneypaper.setText("暂无可用");
            moneypaper.setTextColor(getResources().getColor(R.color.text_color_cc));
            // Clears any drawables on the label, along with hiding the arrow image above.
            moneypaper.setCompoundDrawables(null, null, null, null);
            isMoneyPaper = false;
        }
    }


    public void setData(OrderCreateShopModel shopModel) {
        // Stored first, because updateMoneyPaperText and the dialog opened on tap both read this
        // field.
        this.shopModel = shopModel;

        updateMoneyPaperText();
        // fee_info is read without a null check, and its string payable_amount is formatted for
        // display.
        shopTotalPrice.setText(StringUtil.formatMoneyUnit(shopModel.fee_info.payable_amount));
    }

    /**
     * The listener is read when the dialog reports a choice, so it can be set before or after
     * setData.
     */
    public void onactionListener(OnActionOkListener listener) {
        this.listener = listener;
    }
}
