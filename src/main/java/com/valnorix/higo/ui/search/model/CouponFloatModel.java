package com.valnorix.higo.ui.search.model;

/**
 * Reply of coupon/couponFloat (the floating coupon bar of result pages) and of coupon/collect
 * (message tells how collecting went).
 */
public class CouponFloatModel {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public String coupon_value;
        public String coupon_validity_text;
        public String coupon_type_text;
        public String batch_no;
    }
}
