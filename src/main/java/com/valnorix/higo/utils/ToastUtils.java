package com.valnorix.higo.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.valnorix.higo.background.HiGo;

/**
 * Short toasts from anywhere, with the application context: plain, centred, errors and string
 * resources. Empty texts show nothing.
 */
public class ToastUtils {

    public static void show(String tip) {
        ToastUtil.show(tip);
    }

    public static void showRes(int resId) {
        ToastUtil.showRes(resId);
    }

    public static void showError(String error) {
        ToastUtil.showError(error);
    }

    /**
     * Unlike the others, this one builds its toast here. It shows centred with no offset, and a
     * null or empty tip shows nothing.
     */
    public static void showCenter(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            Toast toast = Toast.makeText(HiGo.getInstance(), tip, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
