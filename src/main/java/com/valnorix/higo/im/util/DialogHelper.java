/*
 * Shows a list of options in an AlertDialog sized to 80% of AppInfo.width. Nothing is shown when
 * the activity is null or the options are null or empty.
 */
package com.valnorix.higo.im.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.valnorix.higo.background.config.AppInfo;

public class DialogHelper {

    public static void showOptionsDialog(Activity context, String[] options, DialogInterface.OnClickListener listener) {
        if (context == null || options == null || options.length == 0)
            return;
        AlertDialog dialog = new AlertDialog.Builder(context).setItems(options, listener).create();
        // The size is changed after show(), so it acts on the window as displayed.
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is 80% of AppInfo.width, so 1080 gives 864; the cast truncates any fraction.
        lp.width = (int) (AppInfo.width * 0.8);//定义宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//定义高度
        dialog.getWindow().setAttributes(lp);
    }

}
