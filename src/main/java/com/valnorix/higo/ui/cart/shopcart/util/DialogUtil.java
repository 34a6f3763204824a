/*
 * Builds three kinds of AlertDialog: a plain yes/no dialog, a two-button dialog on the
 * view_alert_dlg layout, and a single-button tip dialog on view_tips_dlg. Each method shows the
 * dialog first and adjusts it afterwards. Each also uses reflection to reach the dialog's private
 * controller, recolor its message view and give its window a rounded white background; any failure
 * there is printed and the dialog stays as built. Two static flags carry button highlighting from
 * the seven-argument showCustomDialog into the five-argument one and are reset when that dialog is
 * dismissed.
 */
package com.valnorix.higo.ui.cart.shopcart.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;

import java.lang.reflect.Field;

/**
 * 显示Dialog的工具类
 */

public class DialogUtil {
    /**
     * Set by the seven-argument showCustomDialog, read while the five-argument one styles its
     * buttons, and set back to false on dismiss; because they are static, every caller shares
     * them.
     */
    private static boolean sIsCancelBtnHighlight = false;
    private static boolean sIsSureBtnHighlight = false;

    public static void showDialog(Context mContext, int messgeResId, DialogInterface.OnClickListener sureListener) {
        // Resolves the string resource and delegates, so both overloads produce the same dialog.
        showDialog(mContext, mContext.getResources().getString(messgeResId), sureListener);
    }

    public static void showDialog(Context mContext, String message, DialogInterface.OnClickListener sureListener) {
        AlertDialog.Builder dialogBuilder;

        dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(mContext.getResources().getString(android.R.string.yes), sureListener);
        // The negative button has no listener, so pressing it only dismisses the dialog.
        dialogBuilder.setNegativeButton(mContext.getResources().getString(android.R.string.no), null);

        final AlertDialog dialog = dialogBuilder.create();

        // Must come before getButton below, which returns null until the dialog has been created
        // by show().
        dialog.show();
        try {
            // Reads the private mAlert controller, then its mMessageView and mWindow fields; if a
            // field is missing, the exception skips the rest of the block, so the message may be
            // recolored while the window keeps its default background.
            Field msgField = AlertDialog.class.getDeclaredField("mAlert");
            msgField.setAccessible(true);
            Object mAlert = msgField.get(dialog);

            Field fAlert = mAlert.getClass().getDeclaredField("mMessageView");
            fAlert.setAccessible(true);
            TextView msg = (TextView) fAlert.get(mAlert);
            msg.setTextColor(0xFF707070);

            Field windowF = mAlert.getClass().getDeclaredField("mWindow");
            windowF.setAccessible(true);
            Window w = (Window) windowF.get(mAlert);
            w.setBackgroundDrawableResource(R.drawable.white_round_bg);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        negativeButton.setTextColor(mContext.getResources().getColor(R.color.common_666666));
        positiveButton.setTextColor(mContext.getResources().getColor(R.color.common_red));
    }

    /**
     * @param context
     * @param content
     * @param cancelStr             取消的显示字符串
     * @param isCancelBtnHighlight  Cancel字符串是否高亮显示
     * @param sureStr               确定的显示字符串
     * @param isSureBtnHighlight    Sure字符串是否高亮显示
     * @param customDialogClickLis 回调接口
     */
    public static void showCustomDialog(Context context, String content, String cancelStr, boolean isCancelBtnHighlight,
                                        String sureStr, boolean isSureBtnHighlight, CustomDialogClickListener customDialogClickLis) {

        // The flags are stored before delegating because the five-argument overload reads them
        // instead of taking them as parameters; for example, passing true and false tints only the
        // cancel text with common_pink2.
        sIsCancelBtnHighlight = isCancelBtnHighlight;
        sIsSureBtnHighlight = isSureBtnHighlight;

        showCustomDialog(context, content, cancelStr, sureStr, customDialogClickLis);
    }

    /**
     * 显示自定义样式的dialog
     *
     * @param context
     * @param content               显示的信息
     * @param cancelStr             "取消"的文字显示
     * @param sureStr               "确认"的文字显示
     * @param customDialogClickLis 回调接口
     */
    public static void showCustomDialog(Context context, String content, String cancelStr, String sureStr, CustomDialogClickListener customDialogClickLis) {
        // Uses BaseDialogTheme and the inflated layout instead of the builder's own message and
        // buttons; setCancelable(true) lets the back key close the dialog, and that close also
        // runs the dismiss listener set below.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BaseDialogTheme);
        // 导入布局
        View view = View.inflate(context, R.layout.view_alert_dlg, null);
        builder.setView(view);
        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();
        dialog.show();

        TextView bnCancel = (TextView) view.findViewById(R.id.bnCancel);
        TextView bnConfirm = (TextView) view.findViewById(R.id.bnConfirm);
        final TextView textMessage = (TextView) view.findViewById(R.id.textMessage);
        View line1 = view.findViewById(R.id.line1);

        //如果取消按钮标题为空，隐藏取消按钮和分隔线
        if (TextUtils.isEmpty(cancelStr)) {
            bnCancel.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }

        //如果确认按钮标题为空，隐藏确认按钮和分隔线
        if (TextUtils.isEmpty(sureStr)) {
            bnConfirm.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }

        //将取消按钮的文字颜色变为高亮色
        if (sIsCancelBtnHighlight) {
            bnCancel.setTextColor(HiGo.getInstance().getResources().getColor(R.color.common_pink2));
        }

        //将确认按钮的文字颜色变为高亮色
        if (sIsSureBtnHighlight) {
            bnConfirm.setTextColor(HiGo.getInstance().getResources().getColor(R.color.common_pink2));
        }

        bnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses the dialog before it calls back; the listener is used
                // without a null check, so it must be non-null whenever a button is visible.
                dialog.dismiss();
                customDialogClickLis.onSureClicked();
            }
        });

        bnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                customDialogClickLis.onCancelClicked();
            }
        });

        bnCancel.setText(cancelStr);
        bnConfirm.setText(sureStr);
        textMessage.setText(content);

        // Resetting here means a later five-argument call shows normal colors unless the flags are
        // set again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sIsCancelBtnHighlight = false;
                sIsSureBtnHighlight = false;
            }
        });

        //修改content字体颜色
        try {
            // Same reflective message tint and window background as in showDialog, with the same
            // handling of a missing field.
            Field msgField = AlertDialog.class.getDeclaredField("mAlert");
            msgField.setAccessible(true);
            Object mAlert = msgField.get(dialog);

            Field fAlert = mAlert.getClass().getDeclaredField("mMessageView");
            fAlert.setAccessible(true);
            TextView msg = (TextView) fAlert.get(mAlert);
            msg.setTextColor(0xFF707070);

            Field windowF = mAlert.getClass().getDeclaredField("mWindow");
            windowF.setAccessible(true);
            Window w = (Window) windowF.get(mAlert);
            w.setBackgroundDrawableResource(R.drawable.white_round_bg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 仅仅显示tips信息的dialog,仅仅只有一个确定的按钮
     *
     * @param context
     * @param titleStr
     * @param contentStr
     * @param btnText
     * @param listener
     */
    public static void showCustomTipDialog(Context context, String titleStr, String contentStr, String btnText, final OnClickConfirmListener listener) {
        // Same theme and cancelable setup as showCustomDialog, but on the single-button tips
        // layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BaseDialogTheme);
        View view = View.inflate(context, R.layout.view_tips_dlg, null);
        builder.setView(view);
        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();
        dialog.show();

        TextView title = (TextView) view.findViewById(R.id.title);
        final TextView content = (TextView) view.findViewById(R.id.content);
        TextView bnConfirm = (TextView) view.findViewById(R.id.bnConfirm);

        //确定按钮的点击事件监听
        bnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back; the listener is final so the anonymous class can
                // capture it, and it must be non-null.
                dialog.dismiss();
                listener.onClickListener();
            }
        });

        // The content view is made VISIBLE only for non-empty text; otherwise it keeps the
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(contentStr)) {
            content.setVisibility(View.VISIBLE);
        }

        title.setText(titleStr);
        content.setText(contentStr);
        bnConfirm.setText(btnText); //确认按钮文本
        //修改消息字体颜色和窗口背景
        try {
            Field msgField = AlertDialog.class.getDeclaredField("mAlert");
            msgField.setAccessible(true);
            Object mAlert = msgField.get(dialog);

            Field fAlert = mAlert.getClass().getDeclaredField("mMessageView");
            fAlert.setAccessible(true);
            TextView msg = (TextView) fAlert.get(mAlert);
            msg.setTextColor(0xFF707070);

            Field windowF = mAlert.getClass().getDeclaredField("mWindow");
            windowF.setAccessible(true);
            Window w = (Window) windowF.get(mAlert);
            w.setBackgroundDrawableResource(R.drawable.white_round_bg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于传递点击确定按钮的回调接口
     */
    public interface OnClickConfirmListener {
        /**
         * Called once, after the tip dialog's button has dismissed it.
         */
        public void onClickListener();
    }

    /**
     * Callbacks for the two buttons of showCustomDialog; cancelling the dialog without pressing a
     * button calls neither.
     */
    public interface CustomDialogClickListener {
        public void onSureClicked();    //当点击确定按钮时调用

        public void onCancelClicked();  //当点击取消按钮时调用
    }
}
