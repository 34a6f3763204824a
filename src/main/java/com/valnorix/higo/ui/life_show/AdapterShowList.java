/*
 * Feeds user show items into a staggered waterfall RecyclerView: setData fills the inherited
 * contents list, and each row is a ShowItemView bound with a UserShowModel. View type 9 yields a
 * full-width hidden placeholder and type 1 a normal single-column cell; _getItemViewType returns 1
 * for every position.
 */
package com.valnorix.higo.ui.life_show;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.life_show.model.ShowListModel;
import com.valnorix.higo.ui.life_show.model.UserShowModel;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;

public class AdapterShowList extends HigoWaterFallViewAdapter {
    private Context mContext;

    public AdapterShowList(Context context) {
        mContext = context;
    }

    /**
     * A refresh replaces the list with data.list; a load-more appends it and ignores a null data
     * or list.
     */
    public void setData(ShowListModel.Data data, boolean isRefresh) {

        if (isRefresh) {
            contents.clear();
            contents.addAll(data.list);
        } else {
            if (data != null && data.list != null) {
                contents.addAll(data.list);
            }

        }

    }

    @Override
    public void _onBindViewHolder(ViewHolder h, int pos, int viewType) {
        HomeViewHolder holder = (HomeViewHolder) h;
        // Binding errors are printed and swallowed, so one bad row does not propagate out of the
        // bind call.
        try {
            if (viewType == 9) {
                holder.itemView.setVisibility(View.GONE);
            } else if (viewType == 1) {
                UserShowModel mModel = getItem(pos, UserShowModel.class);
                holder.itemView.setData(mModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int _getItemViewType(int position) {
        return 1;
    }

    @Override
    public ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeViewHolder holder = null;
        if (viewType == 9) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unknow, parent, false);
            StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            // Full span stretches the placeholder across every column of the staggered grid, while
            // the normal cells below take a single column.
            p.setFullSpan(true);
            view.setLayoutParams(p);
            holder = new HomeViewHolder(view, -1);
        } else if (viewType == 1) {
            ShowItemView view = new ShowItemView(parent.getContext());
            StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            p.setFullSpan(false);
            view.setLayoutParams(p);
            holder = new HomeViewHolder(view, 0);
        }
        return holder;
    }

    public class HomeViewHolder extends ViewHolder {
        private ShowItemView itemView;

        /**
         * Type 0 marks a ShowItemView cell and stores the cast view; any other type, such as -1
         * for the placeholder, leaves itemView null.
         */
        public HomeViewHolder(View view, int type) {
            super(view);
            if (type == 0) {
                try {
                    this.itemView = (ShowItemView) view;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
