/*
 * Full-screen dialog that shows a coupon share prompt built from data.share.success_alerts: a
 * title, a coupon amount and a header image. Tapping the card opens btn_url_app through
 * SchemeUtils, and the close icon dismisses the dialog. All setup runs in the constructor, so
 * data, data.share and success_alerts must already be filled in when the dialog is created.
 */
package com.valnorix.higo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.cart.checkout_out.PaySuccessModel;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.squareup.picasso.ImageWrapper;

public class ShareCouponDialog extends Dialog {

    public ShareCouponDialog(Context context, PaySuccessModel.Data data) {
        super(context, R.style.dialog_full_screen);
        // The content view must be set before init, because init finds its views with findViewById
        // on this layout.
        setContentView(R.layout.dialog_share_coupon);
        ShareCouponDialog.this.init(context, data);
    }

    private void init(final Context context, final PaySuccessModel.Data data) {
        ImageView img = (ImageView) findViewById(R.id.imageview);
        TextView title = ((TextView) findViewById(R.id.tv_title));
        TextView price = ((TextView) findViewById(R.id.tv_price));

        // TextUtils.isEmpty is true for both null and "", so a missing field leaves the layout's
        // default text or image in place.
        if (!TextUtils.isEmpty(data.share.success_alerts.content)) {
            title.setText(data.share.success_alerts.content);
        }
        if (!TextUtils.isEmpty(data.share.success_alerts.coupon_amount)) {
            price.setText(data.share.success_alerts.coupon_amount);
        }
        if (!TextUtils.isEmpty(data.share.success_alerts.head_image)) {
            ImageWrapper.with(context).load(data.share.success_alerts.head_image).into(img);
        }

        if (!TextUtils.isEmpty(data.share.success_alerts.head_image)) {
            ImageWrapper.with(context).load(data.share.success_alerts.head_image).into(img);
        }

        // The URL is read from data when the card is clicked, not when the dialog is built, so it
        // reflects the data object at that moment.
        findViewById(R.id.cardview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SchemeUtils.openScheme(context, data.share.success_alerts.btn_url_app);
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }
}
