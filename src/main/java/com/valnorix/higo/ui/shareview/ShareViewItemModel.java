package com.valnorix.higo.ui.shareview;

import android.view.View;

/**
 * One entry of the share panel: its icon, its label and what a tap on it does.
 */
public class ShareViewItemModel {

    private final int imgId;
    private final String text;
    private final View.OnClickListener listener;

    public ShareViewItemModel(int imgId, String text, View.OnClickListener listener) {
        this.imgId = imgId;
        this.text = text;
        this.listener = listener;
    }

    public int getImgId() {
        return imgId;
    }

    public String getText() {
        return text;
    }

    public View.OnClickListener getListener() {
        return listener;
    }
}
