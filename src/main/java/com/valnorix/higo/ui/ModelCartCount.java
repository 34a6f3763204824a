package com.valnorix.higo.ui;

import com.google.gson.annotations.SerializedName;
/**
 * Reply of the cart count request: data.cnt is the number of goods in the cart.
 */
public class ModelCartCount {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * Gson leaves cnt at 0 when the answer has no such field.
         */
        @SerializedName("cnt")
        public int cnt;
    }
}
