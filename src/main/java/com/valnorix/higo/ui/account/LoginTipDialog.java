package com.valnorix.higo.ui.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.valnorix.higo.ui.main.BaseActivity;

/**
 * Tip that asks the user to log in (BaseActivity.showLoginTipDialog). A forced remind can't be
 * dismissed by a touch outside; either way "去登录" opens the login screen.
 */
public class LoginTipDialog extends AlertDialog {

    public LoginTipDialog(final BaseActivity activity, boolean isForceRemind) {
        super(activity);
        setTitle("提示");
        setMessage("登录后可同步购物车、订单和收藏");
        // A forced remind ignores outside touches, but back and "取消" still close it.
        setCanceledOnTouchOutside(!isForceRemind);
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, "去登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The login screen opens over this activity, which stays beneath it.
                activity.startActivity(new Intent(activity, ActivityLogin.class));
            }
        });
    }
}
