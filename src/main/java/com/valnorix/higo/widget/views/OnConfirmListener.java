package com.valnorix.higo.widget.views;

/**
 * Told which button closed a ConfirmDialog: true for confirm.
 */
public interface OnConfirmListener {
    /**
     * false means the cancel button. Closing the dialog from code calls nothing.
     */
    void onConfirm(boolean result);
}
