package com.valnorix.higo.utils.schemel;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.JSonUtils;
import com.valnorix.higo.utils.zxing.client.android.QRCodeUtils;

import org.json.simple.JSONObject;

/**
 * open_qrcode: shows the QR code of the "url" parameter in a dialog; a tap closes it.
 */
public class SFOpenQrcodeImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        if (context == null || paramObj == null) {
            return;
        }
        String url = JSonUtils.getString(paramObj, "url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Dialog dialog = new Dialog(context);
        ImageView codeView = new ImageView(context);
        int size = DisplayUtil.dip2px(context, 240);
        codeView.setMinimumWidth(size);
        codeView.setMinimumHeight(size);
        codeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(codeView);
        QRCodeUtils.setQRCodeToTarget(url, codeView, new QRCodeUtils.QRCodeListener() {
            @Override
            public void onSuccess() {
                dialog.show();
            }

            @Override
            public void onError() {
            }
        });
    }
}
