/*
 * Shows the shared alert layout as a standalone activity that asks the user to log in again, with
 * only the title and a single confirm button left visible and the title taken from the "title"
 * intent extra. Pressing the button closes this screen, closes the current activity if it is a
 * group or private chat page, and then opens the login screen from the application context.
 */
package com.valnorix.higo.ui.cart.shopcart.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.im.ui.ActivityPrivateChat;
import com.valnorix.higo.ui.account.ActivityLogin;

/**
 * 用于全局弹出登录dialog
 */
public class AletDialogTest extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView and hides the window's built-in title view, so only the
        // layout's own title is shown.
        View decorView = findViewById(android.R.id.title);
        decorView.setVisibility(View.GONE);

        setContentView(R.layout.view_alert_dlg);
        // A transparent window background lets the layout's own shape show without the default
        // frame around it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        String titleStr = getIntent().getStringExtra("title");

        TextView bnCancel = (TextView) findViewById(R.id.bnCancel);
        TextView bnConfirm = (TextView) findViewById(R.id.bnConfirm);
        final TextView textMessage = (TextView) findViewById(R.id.textMessage);
        TextView title = (TextView) findViewById(R.id.title);
        View line1 = findViewById(R.id.line1);

        // Hiding cancel, its divider and the message body leaves only the title and the confirm
        // button.
        bnCancel.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        textMessage.setVisibility(View.GONE);

        //设置标题
        if (!TextUtils.isEmpty(titleStr)) {
            // A null or empty extra leaves the layout's default title text in place.
            title.setText(titleStr);
        }

        bnConfirm.setText("重新登录");
        title.setVisibility(View.VISIBLE);

        bnConfirm.setOnClickListener(new View.OnClickListener() {
         @Override	
         public void onClick(View v) {
             finish();
             //关闭当前的聊天页面
             Activity currActivity = HiGo.getInstance().getCurrentActivity();
             if(currActivity instanceof ActivityGroupChat){
                 currActivity.finish();
             }
             if(currActivity instanceof ActivityPrivateChat){
                 currActivity.finish();
             }
             Intent intent = new Intent(HiGo.getInstance().getApplicationContext(), ActivityLogin.class);
             // NEW_TASK is required because the login screen is started from the application
             // context rather than from an activity; CLEAR_TOP removes any activities above an
             // existing login instance in its task.
             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             HiGo.getInstance().startActivity(intent);
            }
          });

    }
}
