/*
 * Adds alternating 5dp side offsets between album items, with no side offsets on the first and
 * last items.
 */
package com.valnorix.higo.widget.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.util.DensityUtil;

public class AlbumItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if(itemPosition == parent.getAdapter().getItemCount()-1 || itemPosition == 0) { // 首尾项不留左右间距
            outRect.left = 0;
            outRect.right = 0;
            return;
        }

        // For example, position 2 gets 5dp on its left and position 3 gets 5dp on its right.
        if(itemPosition%2 == 0) {
            outRect.left = DensityUtil.dp2px(5.0f);
        } else {
            outRect.right = DensityUtil.dp2px(5.0f);
        }
    }
}
