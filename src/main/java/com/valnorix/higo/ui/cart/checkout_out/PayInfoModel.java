package com.valnorix.higo.ui.cart.checkout_out;

import com.google.gson.annotations.SerializedName;
import android.text.TextUtils;

/**
 * Reply of the pay info request: the chosen bank code and the body handed to the pay channel.
 */
public class PayInfoModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("bankcode")
        public String bankcode;
        @SerializedName("body")
        public String body;
    }

    /** The Alipay SDK can only be started with an order string to hand it. */
    public boolean isPayByAlipaySdk() {
        // A null data or empty body counts as not payable by the SDK; bankcode is not looked at.
        return data != null && !TextUtils.isEmpty(data.body);
    }
}
