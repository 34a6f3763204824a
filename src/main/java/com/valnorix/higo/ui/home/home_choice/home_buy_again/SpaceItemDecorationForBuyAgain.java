package com.valnorix.higo.ui.home.home_choice.home_buy_again;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of the horizontal "buy again" strip: the space before the first item and after each.
 */
public class SpaceItemDecorationForBuyAgain extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecorationForBuyAgain(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the first item gets left space. With space 10 the strip reads 10, item, 10, item,
        // 10, so gaps never double.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = space;
        }
        outRect.right = space;
    }
}
