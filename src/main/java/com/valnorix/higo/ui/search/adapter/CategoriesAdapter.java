/*
 * Shows a three-level tree of FilterItem objects as nested, expandable lists: each first-level row
 * holds its own RecyclerView driven by MyAdapter for the second level, and each second-level row
 * hands its children to a ScreenSubAdapter for the third level. Whether a row is open is read from
 * the checked flag of its FilterItem, so every click works by rewriting flags in the shared tree
 * and then refreshing an adapter so that the rows are bound again. Because bind builds the nested
 * adapters anew, a refresh rebuilds the whole subtree from the current flags. After any
 * first-level click, at most one first-level row is left checked.
 */
package com.valnorix.higo.ui.search.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.filter.model.FilterItem;

import java.util.List;

/**
 * Top-level adapter; positions index directly into datas, one row per first-level FilterItem.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CategoriesHolder> {

    /**
     * Items are mutated in place by both click handlers, so anyone holding the same FilterItem
     * objects sees the changed checked flags.
     */
    private List<FilterItem> datas;
    private Context mContext;
    private View view;
    /**
     * Only the adapter from the most recent bind is kept here; each row still gets its own
     * MyAdapter instance.
     */
    private MyAdapter myAdapter;
    /**
     * Red text colour for an open row at either level.
     */
    private int colorChecked;
    private int colorUnChecked;

    public CategoriesAdapter(Context mContext, List<FilterItem> datas) {
        this.mContext = mContext;
        this.datas = datas;
        colorChecked = mContext.getResources().getColor(R.color.common_red);
        colorUnChecked = mContext.getResources().getColor(R.color.common_666666);
    }

    @Override
    public CategoriesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // First- and second-level rows inflate the same layout, so each row has its own title,
        // check icon, click area and nested list.
        view = View.inflate(parent.getContext(), R.layout.item_categories, null);
        return new CategoriesHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoriesHolder holder, final int position) {
        if (datas != null) {
            // Size and colour are reset on every bind because recycled holders may still carry the
            // look of an open row.
            holder.tv.setTextSize(15);
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.common_333333));
            holder.tv.setText(datas.get(position).name);


            List<FilterItem> children = datas.get(position).children;
            // A fresh second-level adapter is made on each bind, so the redraw after
            // notifyDataSetChanged shows the latest flags of this row's children.
            myAdapter = new MyAdapter(mContext, children);//初始化二级分类的adapter，把数据传过去
            LinearLayoutManager lm = new LinearLayoutManager(mContext);//设置布局管理器
            holder.rv.setLayoutManager(lm);
            holder.rv.setAdapter(myAdapter);


            // An open row shows both its nested list and the check icon; a closed row hides both
            // with GONE so the row takes no space.
            if (datas.get(position).checked) {
                holder.rv.setVisibility(View.VISIBLE);
                holder.iv.setVisibility(View.VISIBLE);
                holder.tv.setTextColor(colorChecked);
            } else {
                holder.rv.setVisibility(View.GONE);
                holder.iv.setVisibility(View.GONE);
                holder.tv.setTextColor(mContext.getResources().getColor(R.color.common_333333));
            }


            // The listener keeps the position of this bind and reads datas at that position on
            // each tap.
            holder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening a row closes every other first-level row, clears this row's own
                    // second- and third-level flags, and then marks it. Example: A open, B closed;
                    // tapping B sets A false, clears B's subtree and sets B true, so A collapses
                    // and B opens with all children closed.
                    if (!datas.get(position).checked) {
                        for (int i = 0; i < datas.size(); i++) {//1级分类逻辑
                            datas.get(i).checked = false;
                        }

                        // Only this row's subtree is cleared; other rows keep their lower flags
                        // but stay hidden because their first-level flag is now false.
                        List<FilterItem> childrens =
                                datas.get(position).children;//把二级分类的值给到childrens
                        for (int i = 0; i < childrens.size(); i++) {//2级分类逻辑
                            childrens.get(i).checked = false;
                            List<FilterItem> childTemp = childrens.get(i).children; //取出三级分类的值
                            for (int j = 0; j < childTemp.size(); j++) {//3级分类逻辑
                                childTemp.get(j).checked = false;

                            }
                        }

                        datas.get(position).checked = true;
                    } else {

                        // Closing also clears the subtree, so reopening the row shows all of its
                        // children collapsed.
                        List<FilterItem> childrens =
                                datas.get(position).children;//把二级分类的值给到childrens
                        for (int i = 0; i < childrens.size(); i++) {//2级分类逻辑
                            childrens.get(i).checked = false;
                            List<FilterItem> childTemp = childrens.get(i).children; //取出三级分类的值
                            for (int j = 0; j < childTemp.size(); j++) {//3级分类逻辑
                                childTemp.get(j).checked = false;

                            }
                        }

                        datas.get(position).checked = false;

                    }

                    // The whole list is refreshed because a tap can change the flags of rows other
                    // than the one tapped.
                    CategoriesAdapter.this.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public class CategoriesHolder extends RecyclerView.ViewHolder {
        public TextView tv;
        public RecyclerView rv;
        public ImageView iv;
        public RelativeLayout rl;

        public CategoriesHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv);
            rv = (RecyclerView) itemView.findViewById(R.id.rv_categories);
            iv = (ImageView) itemView.findViewById(R.id.filter_item_check_status);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl);

        }
    }


    /**
     * Second-level adapter; as an inner class it reads the outer datas list and colorChecked,
     * which lets its clicks reset first-level rows.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        private Context mContext;
        private View view;
        private List<FilterItem> data;

        public MyAdapter(Context mContext, List<FilterItem> data) {
            this.mContext = mContext;
            this.data = data;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            view = View.inflate(parent.getContext(), R.layout.item_categories, null);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            if (data != null) {

                // Smaller, greyer text than the first level marks the nesting depth, because both
                // levels share one layout.
                holder.tv.setTextSize(14);
                holder.tv.setTextColor(mContext.getResources().getColor(R.color.common_666666));
                holder.tv.setText(data.get(position).name);//设置名称

                List<FilterItem> children = data.get(position).children;
                // The third level is a list of its own, rebuilt on each bind from this item's
                // children.
                ScreenSubAdapter screenSubAdapter = new ScreenSubAdapter(mContext, children);
                LinearLayoutManager gm = new LinearLayoutManager(mContext);

                holder.rv.setLayoutManager(gm);
                holder.rv.setAdapter(screenSubAdapter);



                // Same open and closed rule as the first level: the checked flag both expands the
                // nested list and shows the icon.
                if (data.get(position).checked) {
                    holder.rv.setVisibility(View.VISIBLE);
                    holder.iv.setVisibility(View.VISIBLE);
                    holder.tv.setTextColor(colorChecked);
                } else {
                    holder.rv.setVisibility(View.GONE);
                    holder.iv.setVisibility(View.GONE);
                    holder.tv.setTextColor(mContext.getResources().getColor(R.color.common_666666));
                }


                holder.rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // Opening a second-level row clears every level under every first-level
                        // row, including this row's own siblings. The first-level flag of this
                        // row's parent stays set; every other first-level flag is reset.
                        if (!data.get(position).checked) {
                            for (int i = 0; i < datas.size(); i++) {//1级分类逻辑
                                // The match is by reference: a first-level row stays checked only
                                // when its children list is the very list this adapter shows. With
                                // rows A and B and this adapter showing B's children, A becomes
                                // false and B stays true.
                                datas.get(i).checked = datas.get(i).children == data;

                                List<FilterItem> childrens =
                                        datas.get(i).children;//把二级分类的值给到childrens
                                for (int j = 0; j < childrens.size(); j++) {//2级分类逻辑
                                    childrens.get(j).checked = false;
                                    List<FilterItem> childTemp = childrens.get(j).children;//取出3级分类的值
                                    for (int k = 0; k < childTemp.size(); k++) {//3级分类逻辑
                                        childTemp.get(k).checked = false;
                                    }
                                }
                            }

                            // Set after the sweep above, so this row stays open as the only
                            // checked second-level item in the tree.
                            data.get(position).checked = true;

                        } else {
                            // Closing resets only the third-level flags under this row; the other
                            // second-level rows are left as they are.
                            List<FilterItem> childrens =
                                    data.get(position).children;//把三级分类的值给到childrens
                            for (int j = 0; j < childrens.size(); j++) {//3级分类逻辑
                               childrens.get(j).checked = false;
                            }


                            data.get(position).checked = false;

                        }

                        // Only this second-level list is refreshed; first-level rows whose flags
                        // were reset above keep their current look until the outer adapter binds
                        // them again.
                        MyAdapter.this.notifyDataSetChanged();

                    }
                });

            }


        }

        @Override
        public int getItemCount() {
            // One row per second-level item of the parent that built this adapter.
            return data.size();
        }


        public class MyHolder extends RecyclerView.ViewHolder {
            public TextView tv;
            public RecyclerView rv;
            public ImageView iv;
            public RelativeLayout rl;

            public MyHolder(View itemView) {
                super(itemView);
                tv = (TextView) itemView.findViewById(R.id.tv);
                rv = (RecyclerView) itemView.findViewById(R.id.rv_categories); //三级分类列表
                rl = (RelativeLayout) itemView.findViewById(R.id.rl);
                iv = (ImageView) itemView.findViewById(R.id.filter_item_check_status);

            }
        }
    }


}
