package com.valnorix.higo.ui;

/**
 * A web banner screen as its header drives it: back walks the page history, the right image is
 * the menu, the right text the title action, and QQ opens the share sheet.
 */
public interface WebBannerCallbacks extends HeaderListener {
    void showActionSheet();

    void goBackOrFinish();

    void onTitleClick();

    void onMenuClick();

    /**
     * The defaults route each header button to the screen's own action, so an implementer writes
     * only the four abstract methods.
     */
    @Override
    default void onBackClick() {
        goBackOrFinish();
    }

    @Override
    default void onRightImageClick() {
        onMenuClick();
    }

    @Override
    default void onRightTextClick() {
        onTitleClick();
    }

    @Override
    default void onShareQqClick() {
        showActionSheet();
    }
}
