package com.valnorix.higo.widget.views;

import android.app.Activity;

/**
 * The confirm / cancel question of HGAlertDlg for screens that listen with OnConfirmListener.
 */
public class ConfirmDialog extends HGAlertDlg {

    /**
     * Always cancelable, so a back press through HGAlertDlg.onBackPressed closes it. A null
     * listener is allowed, and the buttons then only close the question.
     */
    public ConfirmDialog(String title, String message, Activity activity, final OnConfirmListener listener) {
        super(title, message, activity, new HGAlertDlgClickListener() {
            @Override
            public void onAlertDlgClicked(boolean isConfirm) {
                if (listener != null) {
                    listener.onConfirm(isConfirm);
                }
            }
        }, true);
    }

    public static ConfirmDialog show(String title, String message, Activity activity, OnConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(title, message, activity, listener);
        dialog.show();
        return dialog;
    }

    /** The question the activity shows now, null when there is none. */
    public static ConfirmDialog from(Activity activity) {
        HGAlertDlg dlg = getDlgView(activity);
        // Lookup uses the tag shared by every HGAlertDlg, so a plain HGAlertDlg that is showing
        // gives null here.
        return dlg instanceof ConfirmDialog ? (ConfirmDialog) dlg : null;
    }

    /** Closes the activity's question, if one is showing, without telling its listener. */
    public static void dismiss(Activity activity) {
        ConfirmDialog dialog = from(activity);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
