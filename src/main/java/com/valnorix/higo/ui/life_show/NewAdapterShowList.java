/*
 * Feeds FranchisedGoodsShowModel goods shows into a waterfall list. setData replaces or appends
 * the base adapter's contents, and no change notification is sent there. Every position reports
 * view type 1, which is built as a single-column NewShowItemView and bound with the matching
 * Goodsshow item. Type 9 builds a full-width placeholder that is hidden when bound.
 */
package com.valnorix.higo.ui.life_show;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.buyerCircle.detail_new.FranchisedGoodsShowModel;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;

public class NewAdapterShowList extends HigoWaterFallViewAdapter {

    private Context mContext;

    public NewAdapterShowList(Context pContext) {
        mContext = pContext;
    }


    /**
     * On refresh, data and data.list must be non-null, because they replace the contents directly;
     * when appending, a null data or list adds nothing.
     */
    public void setData(FranchisedGoodsShowModel.Data data, boolean isRefresh) {
        if (isRefresh) {
            contents.clear();
            contents.addAll(data.list);
        } else {
            if (data != null && data.list != null) {
                contents.addAll(data.list);
            }
        }
    }


    // view type 9 is the placeholder for unknown items, 1 is a goods show item
    @Override
    public void _onBindViewHolder(HigoWaterFallViewAdapter.ViewHolder h, int pos, int viewType) {
        // The holder is cast to NewHomeViewHolder, the type _onCreateViewHolder builds.
        NewHomeViewHolder holder = (NewHomeViewHolder) h;
        try {
            // Placeholders are hidden instead of bound; a binding error is printed and leaves the
            // row as it was.
            if (viewType == 9) {
                holder.itemView.setVisibility(View.GONE);
            } else if (viewType == 1) {
                // The row at pos is read as a Goodsshow and handed to the item view.
                FranchisedGoodsShowModel.Goodsshow item = getItem(pos, FranchisedGoodsShowModel.Goodsshow.class);
                holder.itemView.setData(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int _getItemViewType(int position) {
        // Every position is reported as a goods show item.
        return 1;
    }

    @Override
    public HigoWaterFallViewAdapter.ViewHolder _onCreateViewHolder(ViewGroup parent, int type) {
        NewHomeViewHolder holder = null;
        if (type == 9) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unknow, parent, false);
            StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            // Full span makes the placeholder cover all columns of the staggered grid; the goods
            // items below take one column each.
            p.setFullSpan(true);
            view.setLayoutParams(p);
            // The type passed to the holder decides whether it keeps a NewShowItemView reference:
            // 0 keeps it and -1 leaves it null.
            holder = new NewHomeViewHolder(view, -1);
        } else if (type == 1) {
            NewShowItemView view = new NewShowItemView(parent.getContext());
            StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            p.setFullSpan(false);
            view.setLayoutParams(p);
            holder = new NewHomeViewHolder(view, 0);
        }
        // Any type other than 1 or 9 returns a null holder.
        return holder;
    }


    /**
     * Wraps a row view and, for type 0, keeps it typed as NewShowItemView for binding.
     */
    public class NewHomeViewHolder extends HigoWaterFallViewAdapter.ViewHolder {

        private NewShowItemView itemView;

        public NewHomeViewHolder(View view, int type) {
            super(view);
            if (type == 0) {
                try {
                    itemView = (NewShowItemView) view;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
