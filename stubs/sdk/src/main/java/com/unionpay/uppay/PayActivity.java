// Stand-in for the UnionPay pay screen: shows nothing, charges nothing, and answers unpaid (cancel) unless a test has asked for paid.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        // Never "fail", which UnionPay also answers.
        data.putExtra("pay_result", UPPayAssistEx.isPaidForTest() ? "success" : "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}
