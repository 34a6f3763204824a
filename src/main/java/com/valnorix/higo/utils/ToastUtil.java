/*
 * Shows short toasts through ValnorixToast and skips null or empty text. The overloads without a
 * context use the HiGo instance as the context. The resource-id variants resolve the string first
 * and then apply the same empty check.
 */
package com.valnorix.higo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.valnorix.higo.background.HiGo;

public class ToastUtil {
	public static void show(Context context, String tip) {
		if(!TextUtils.isEmpty(tip)) {
			ValnorixToast.makeText(context, tip, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * An unknown resource id throws Resources.NotFoundException before any toast is made.
	 */
	public static void show(Context context, int conId){
		String tip;
		tip = context.getResources().getString(conId);
		show(context,tip);
	}
	public static void show(String tip){
		if(!TextUtils.isEmpty(tip)) {
			ValnorixToast.makeText(HiGo.getInstance(), tip, Toast.LENGTH_SHORT).show();
		}
	}
	public static void showRes(int resId) {
		show(HiGo.getInstance().getString(resId));
	}

	/** An error's message, or a general network message when there is none. */
	public static void showError(String error) {
		show(TextUtils.isEmpty(error) ? "网络异常，请稍后重试" : error);
	}
}
