/*
 * Shows the phone number passed in the phoneNum extra and starts the change-number flow by opening
 * the verification screen for a result. Request code 90 is used both by callers that open this
 * screen and when this screen opens the verification screen. When that chain returns RESULT_OK,
 * this screen reports RESULT_OK and closes.
 */
package com.valnorix.higo.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.BaseActivity;

/**
 * 显示当前绑定手机号，并可进入更换手机号流程的界面
 */

public class ActivityPhoneNumber extends BaseActivity {

    private String phoneNum; // 原手机号
    private TextView changePhoneNumBtn; // 点击修改手机号
    private TextView phoneNumTextView; // 显示原手机号的控件
    private ImageView close; // 关闭按钮

    /**
     * ActivityValidatePhoneNumer also reuses this code when it opens the change screen, so the
     * same code matches at every step of the chain.
     */
    public static final int Request_Change_Bind_Phone_Number = 90; // requestCode

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number);

        // Set only through open; if the extra is absent, this is null.
        phoneNum = getIntent().getStringExtra("phoneNum");

        changePhoneNumBtn = (TextView) findViewById(R.id.changePhoneNumBtn);
        phoneNumTextView = (TextView) findViewById(R.id.phoneNumTextView);
        close = (ImageView) findViewById(R.id.close);

        phoneNumTextView.setText(phoneNum);

        changePhoneNumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 跳转至验证手机验证码页面
                ActivityValidatePhoneNumer.openResult(ActivityPhoneNumber.this, Request_Change_Bind_Phone_Number);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public static void open(Activity context, String phoneNum) {
        Intent intent = new Intent(context, ActivityPhoneNumber.class);
        intent.putExtra("phoneNum", phoneNum);
        // Started for a result so that the opener learns through RESULT_OK that the number was
        // changed.
        context.startActivityForResult(intent, Request_Change_Bind_Phone_Number);
    }

    /**
     * A RESULT_OK from the change flow means the number was changed, so this screen closes rather
     * than show the old number, and passes the RESULT_OK on to the settings page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Request_Change_Bind_Phone_Number && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

    }
}
