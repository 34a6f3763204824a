package com.valnorix.higo.ui.home.home_new;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given space after every item of a list, towards the next item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last included, gets the space on its right and bottom; nothing goes on
        // the left or top.
        outRect.right = space;
        outRect.bottom = space;
    }
}
