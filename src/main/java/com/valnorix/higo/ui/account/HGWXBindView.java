package com.valnorix.higo.ui.account;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Guide dialog before binding WeChat to the account: "去绑定" hands on to the listener, which
 * starts the WeChat sign-in.
 */
public class HGWXBindView extends AlertDialog {

    public interface DialogClickListener {
        void sureClick();
    }

    public HGWXBindView(Context context, final DialogClickListener listener) {
        super(context);
        setTitle("绑定微信");
        setMessage("绑定微信后可用微信快捷登录，并领取绑定奖励");
        // Cancel has no handler, so it only dismisses.
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, "去绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null listener makes this button just dismiss. The dialog closes after either
                // button.
                if (listener != null) {
                    listener.sureClick();
                }
            }
        });
    }
}
