/*
 * Splits the raw string on ";" and keeps only the value inside resultStatus={...}, and the four
 * predicates compare that status alone. An empty or null input, or a status part that does not
 * match the pattern, leaves the status as "", which counts as failed.
 */
package com.valnorix.higo.ui.cart.checkout_out;

import android.text.TextUtils;

/**
 * The result string of the Alipay SDK ("resultStatus={9000};memo={...};result={...}") read into
 * its status: 9000 paid, 8000 still being handled, 6001 cancelled by the user, others failed.
 */
public class PayResult {
    private String resultStatus = "";

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            }
        }
    }

    /**
     * For "resultStatus={6001}", the prefix is "resultStatus={" (14 characters), and the value is
     * the text between the prefix and the final "}", which is "6001".
     */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        if (!part.startsWith(prefix) || !part.endsWith("}")) {
            return "";
        }
        return part.substring(prefix.length(), part.length() - 1);
    }

    public boolean isSeccuess() {
        return "9000".equals(resultStatus);
    }

    public boolean isHandling() {
        return "8000".equals(resultStatus);
    }

    public boolean isCancel() {
        return "6001".equals(resultStatus);
    }

    public boolean isFailed() {
        return !isSeccuess() && !isHandling() && !isCancel();
    }
}
