/*
 * A refreshable list that, when its height shrinks, scrolls so a chosen row sits at the new bottom
 * edge. It also records the last position passed to setSelection or setSelectionFromTop, so
 * getSelectedItemPosition returns that position.
 */
package com.valnorix.higo.ui.life_show;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valnorix.higo.widget.refreshlistview.RefreshListView;

public class LifeCommentListView extends RefreshListView {

    /**
     * The last position given to a selection setter; -1 until one is called.
     */
    private int mSelectedPos = -1;

    /**
     * The row to anchor when the height shrinks; -1 means the last visible row is used.
     */
    private int showPosition = -1;

    public LifeCommentListView(Context pContext) {
        super(pContext);
    }

    public LifeCommentListView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    public LifeCommentListView(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
    }

    /**
     * True after the latest size change shrank the height, and false after one that did not.
     */
    public boolean isShowImm;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        try {
            if (h - oldh < 0) {
                isShowImm = true;
                int lastPosition = getLastVisiblePosition();
                if (showPosition != -1) {
                    lastPosition = showPosition;
                }
                // Child indexes count from the first visible row, so a row that is scrolled out of
                // view gives null here.
                View view = getChildAt(lastPosition - getFirstVisiblePosition());
                if (view == null) {
                    super.onSizeChanged(w, h, oldw, oldh);
                } else {
                    int visibleH = view.getMeasuredHeight();
                    // Places the row's top at h minus its height so its bottom meets the new
                    // bottom edge; for example, h=800 and a 200-pixel row give a top offset of
                    // 600.
                    setSelectionFromTop(lastPosition, h - visibleH);
                }
            } else {
                isShowImm = false;
                super.onSizeChanged(w, h, oldw, oldh);
            }
        } catch (Exception e) {
            super.onSizeChanged(w, h, oldw, oldh);
            e.printStackTrace();
        }
    }

    public void setShowPosition(int showPosition) {
        this.showPosition = showPosition;
    }

    @Override
    public int getSelectedItemPosition() {
        return mSelectedPos;
    }

    @Override
    public void setSelectionFromTop(int position, int y) {
        mSelectedPos = position;
        super.setSelectionFromTop(position, y);
    }

    @Override
    public void setSelection(int position) {
        mSelectedPos = position;
        super.setSelection(position);
    }


}
