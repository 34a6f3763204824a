package com.valnorix.higo.ui.mine.wallet;

/**
 * The coupon chosen for a payment: its id, batch and value.
 */
public class Coupon {
    /**
     * Plain holder without Gson keys; fields stay null or 0 until set in code.
     */
    public String couponId;
    public String batchId;
    public double value;
}
