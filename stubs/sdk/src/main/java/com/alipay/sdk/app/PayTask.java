// Stand-in for the Alipay payment SDK: keeps the order it is handed, charges nothing and answers unpaid (user cancelled) unless a test has asked for paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link #pay} answers in the SDK's result form, {@code resultStatus={code};memo={text};result={}}:
 * {@value #STATUS_CANCELLED} (the user backed out) by default, {@value #STATUS_PAID} only after a
 * test's own call to {@link #setPaidForTest(boolean)}.
 */
public class PayTask {

    public static final String STATUS_PAID = "9000";
    public static final String STATUS_CANCELLED = "6001";

    private static volatile boolean paidForTest;
    private static final List<String> ORDERS = new ArrayList<String>();

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: true makes every later {@link #pay} answer paid; false restores unpaid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** The orders handed to {@link #pay}, oldest first. */
    public static List<String> getOrders() {
        synchronized (ORDERS) {
            return new ArrayList<String>(ORDERS);
        }
    }

    /**
     * Returns at once and ignores showLoading, unlike the Alipay SDK, which blocks while its
     * payment screen runs.
     */
    public String pay(String orderInfo, boolean showLoading) {
        synchronized (ORDERS) {
            ORDERS.add(orderInfo);
        }
        if (paidForTest) {
            return "resultStatus={" + STATUS_PAID + "};memo={};result={}";
        }
        return "resultStatus={" + STATUS_CANCELLED + "};memo={用户取消};result={}";
    }
}
