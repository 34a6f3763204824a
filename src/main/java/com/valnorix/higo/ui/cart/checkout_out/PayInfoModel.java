package com.valnorix.higo.ui.cart.checkout_out;

import android.text.TextUtils;

/**
 * Reply of the pay info request: the chosen bank code and the body handed to the pay channel.
 */
public class PayInfoModel {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public String bankcode;
        public String body;
    }

    /** The Alipay SDK can only be started with an order string to hand it. */
    public boolean isPayByAlipaySdk() {
        return data != null && !TextUtils.isEmpty(data.body);
    }
}
