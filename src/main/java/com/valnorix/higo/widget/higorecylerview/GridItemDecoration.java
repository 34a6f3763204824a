/*
 * Gives grid cells 5 dp gaps, splitting each column's side offsets so every column loses the same
 * width, and gives header and footer positions no offsets.
 */
package com.valnorix.higo.widget.higorecylerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valnorix.higo.utils.DisplayUtil;

/**
 * Even gaps between the cells of a grid, none around the given number of header and footer rows.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int headerCount;
    private final int footerCount;

    public GridItemDecoration(Context context, int headerCount, int footerCount) {
        this.space = DisplayUtil.dip2px(context, 5);
        this.headerCount = headerCount;
        this.footerCount = footerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Positions before the end of the headers or within the last footerCount items get zero
        // offsets.
        if (position < headerCount || position >= count - footerCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spans = parent.getLayoutManager() instanceof GridLayoutManager ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int column = (position - headerCount) % spans;
        // With 3 spans and 15 px space, columns get left/right 15/5, 10/10 and 5/15, so each loses
        // 20 px and every gap between cells is 15 px; each cell is counted as one span.
        outRect.left = space - column * space / spans;
        outRect.right = (column + 1) * space / spans;
        outRect.top = position - headerCount < spans ? space : 0;
        outRect.bottom = space;
    }
}
