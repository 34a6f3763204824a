package com.valnorix.higo.widget.views;

import android.app.Activity;

/**
 * The confirm / cancel question of HGAlertDlg with its message alone, no title.
 */
public class HGAlertDlgNoTitle extends HGAlertDlg {

    /**
     * Always cancelable by a back press.
     */
    public HGAlertDlgNoTitle(String message, Activity activity, HGAlertDlgClickListener listener) {
        // A null title makes HGAlertDlg hide its title view.
        super(null, message, activity, listener, true);
    }

    /** The title is not shown, whatever is given. */
    public static HGAlertDlgNoTitle showDlg(String titleStr, String message, Activity activity, HGAlertDlgClickListener listener) {
        HGAlertDlgNoTitle dlg = new HGAlertDlgNoTitle(message, activity, listener);
        dlg.show();
        return dlg;
    }
}
