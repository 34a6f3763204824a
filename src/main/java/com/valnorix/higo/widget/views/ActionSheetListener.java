package com.valnorix.higo.widget.views;

/**
 * Told which share target was picked in an ActionSheet, or that it was closed without one.
 */
public interface ActionSheetListener {
    void shareToWeChat();

    void shareToWeChatMoments();

    void shareToQq();

    void shareToWeibo();

    /**
     * Called when the sheet is closed with no share target picked.
     */
    void onActionSheetCancel();
}
