/*
 * Handles the live_action broadcast by showing a system-level alert that a followed live stream
 * has started. Confirming opens the live info screen with the intent's value extra; cancelling
 * only closes the dialog.
 */
package com.valnorix.higo.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.valnorix.higo.ui.home.onlive.ActivityOnLiveInfo;
import com.valnorix.higo.widget.views.CustomAlertDialog;

public class GlobalLiveReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String liveAction = GlobalLiveReceiver.kLiveAction;
        if (intent.getAction().equals(liveAction)){
            // Passed as-is to ActivityOnLiveInfo.open, and null if the sender left out the extra.
            final String value = intent.getStringExtra("value");
            final CustomAlertDialog customDialog = new CustomAlertDialog(context,
                    "你关注的直播开始了", "现在没空", "马上就去");
            // The receiver's context is not an activity, so the window is made a system alert to
            // show it anyway. This window type needs the system alert window permission.
            customDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            customDialog.setListener(new CustomAlertDialog.CustomAlertDialogListener() {

                @Override
                public void onSureClicked() {
                    customDialog.dismiss();
                    ActivityOnLiveInfo.open(context, value);
                }

                @Override
                public void onCancelClicked() {
                    customDialog.dismiss();

                }
            });
            customDialog.show();

        }

    }

    /**
     * Senders must use this exact action string for the dialog to appear.
     */
    public static final String kLiveAction = "live_action";
}
