// Stand-in for the UnionPay payment SDK: keeps the trade it is handed, charges nothing; its pay screen answers unpaid (cancel) unless a test has asked for paid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * {@link #startPayByJAR} starts the given pay screen for a result, with request code
 * {@link #REQUEST_CODE}; that screen ({@link com.unionpay.uppay.PayActivity}) answers at once with
 * the extra {@code pay_result}: "cancel", or "success" after a test's own call to
 * {@link #setPaidForTest(boolean)}.
 */
public final class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;
    public static final String EXTRA_TN = "tn";
    public static final String EXTRA_MODE = "mode";

    private static volatile boolean paidForTest;

    private UPPayAssistEx() {
    }

    /** Test hook: true makes the pay screen answer "success"; false restores "cancel". */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static boolean isPaidForTest() {
        return paidForTest;
    }

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
                                     String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra(EXTRA_TN, tn);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
