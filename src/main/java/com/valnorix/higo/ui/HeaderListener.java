package com.valnorix.higo.ui;

/**
 * What ViewHeaderNew's buttons ask of the screen that shows it.
 */
public interface HeaderListener {
    /**
     * Each method answers one header button, and every implementer must give each a body.
     */
    void onBackClick();

    void onRightImageClick();

    void onRightTextClick();

    void onShareQqClick();
}
