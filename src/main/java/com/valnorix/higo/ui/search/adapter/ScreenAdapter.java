/*
 * Builds a filter panel with one row per SearchFilters.CategoryList, where the category name
 * decides the row's layout, the ScreenChildrenAdapter type code, and the grid width of its option
 * chips. The "品牌" and "分类" rows also show a grid of hot items from brandList or screenList through
 * MyAdapter, and a "whole" link that posts a ScreenType event on the default EventBus. Each bound
 * row wires two price EditTexts to i1 and i2 of the first item of the first category. Typing a
 * non-empty bound clears priceCheck on the price options and posts AdapterMessage(1). Clicking a
 * hot item toggles its flag and reports the position to the listener registered through
 * onClickListener.
 */
package com.valnorix.higo.ui.search.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.filter.model.FilterItem;
import com.valnorix.higo.ui.filter.model.SearchFilters;
import com.valnorix.higo.ui.search.event.AdapterMessage;
import com.valnorix.higo.ui.search.event.ScreenType;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 筛选adapter
 */

public class ScreenAdapter extends RecyclerView.Adapter<ScreenAdapter.ScreenHolder> {

    private Context mContext;
    /**
     * Categories in display order; getItemCount leaves the last entry out, so it is never bound.
     */
    private List<SearchFilters.CategoryList> datas;
    private View view;
    private ScreenChildrenAdapter screenChildrenAdapter;//二级adapter
    private GridLayoutManager gm;//网格布局管理器
    /**
     * Holds whichever hot-item adapter was built last; the "分类" branch passes it on to its chip
     * adapter.
     */
    private MyAdapter myAdapter;//热门adapter
    /**
     * A null list means the brand row shows no hot grid.
     */
    private List<FilterItem> brandList;//品牌热门数据
    private List<FilterItem> screenList;//分类热门数据
    /**
     * Type codes passed to ScreenChildrenAdapter and ScreenType; TYPE_PRICE and TYPE_OTHER are
     * also returned by getItemViewType.
     */
    private int TYPE_BRAND = 1;
    private int TYPE_PRICE = 2;
    private int TYPE_LOGISTICS = 3;
    private int TYPE_SUPPLUY = 4;
    private int TYPE_OTHER = 5;


    public ScreenAdapter(Context mContext, List<FilterItem> brandList, List<FilterItem> screenList, List<SearchFilters.CategoryList> datas) {
        this.mContext = mContext;
        this.datas = datas;
        this.brandList = brandList;
        this.screenList = screenList;

    }




    @Override
    public ScreenHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout; viewType reaches the holder, but its
        // constructor does not use it.
        view = View.inflate(parent.getContext(), R.layout.item_screen_price, null);
        return new ScreenHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ScreenHolder holder, final int position) {

        // Rows named "发货地" get nothing bound, including the text and price listeners, because all
        // of the work below sits inside this check.
        if (datas != null&& !datas.get(position).name.equals("发货地")) {

            if (!TextUtils.isEmpty(datas.get(position).name)) {
                holder.tvName.setText(datas.get(position).name);
            }



            //二级数据
            List<FilterItem> list = datas.get(position).items;

            // Hot grid, "whole" link and price inputs start hidden on each bind, because a
            // recycled holder may come from a row that showed them.
            holder.rv.setVisibility(View.GONE);
            holder.tvWhole.setVisibility(View.GONE);
            holder.ll.setVisibility(View.GONE);

            if (list != null) {

                // Names are matched by exact string equality, and the first match decides the
                // branch; any other name falls to the last branch with TYPE_OTHER.
                if (datas.get(position).name.equals("品牌")) {

                    holder.tvWhole.setText("全部品牌");
                    holder.tvWhole.setVisibility(View.VISIBLE);
                    holder.imgRight.setVisibility(View.VISIBLE);

                    if(brandList!=null){
                        //设置品牌热门数据
                        holder.rv.setVisibility(View.VISIBLE);
                        myAdapter = new MyAdapter(mContext, brandList);
                        holder.rv.setAdapter(myAdapter);
                        holder.rv.setLayoutManager(new GridLayoutManager(mContext, 3));

                    }

                    // Brand chips get the hot brand list but no hot adapter.
                    screenChildrenAdapter = new ScreenChildrenAdapter(mContext, list, TYPE_BRAND, brandList, null,null);

                } else if (datas.get(position).name.equals("分类")) {
                    holder.imgRight.setVisibility(View.VISIBLE);
                    holder.tvWhole.setText("全部分类");
                    holder.tvWhole.setVisibility(View.VISIBLE);

                    if(screenList!=null){//设置分类热门数据

                        holder.rv.setVisibility(View.VISIBLE);
                        myAdapter = new MyAdapter(mContext, screenList);
                        holder.rv.setAdapter(myAdapter);
                        holder.rv.setLayoutManager(new GridLayoutManager(mContext, 3));

                    }



                    // If screenList is null, no new hot adapter is made here, so this passes
                    // whatever MyAdapter the field held from an earlier bind, or null.
                    screenChildrenAdapter = new ScreenChildrenAdapter(mContext, list, TYPE_OTHER, screenList, myAdapter,null);

                } else if (datas.get(position).name.equals("价格")) {
                    holder.imgRight.setVisibility(View.INVISIBLE);
                    holder.ll.setVisibility(View.VISIBLE);
                    // The price row shows its input strip and is the only row that passes the full
                    // category list to its chip adapter.
                    screenChildrenAdapter = new ScreenChildrenAdapter(mContext, list, TYPE_PRICE, null, null,datas);

                } else if (datas.get(position).name.equals("物流")) {
                    holder.imgRight.setVisibility(View.INVISIBLE);
                    screenChildrenAdapter = new ScreenChildrenAdapter(mContext, list, TYPE_LOGISTICS, null, null,null);

                } else if (datas.get(position).name.equals("货源类型")) {
                    holder.imgRight.setVisibility(View.INVISIBLE);
                    screenChildrenAdapter = new ScreenChildrenAdapter(mContext, list, TYPE_SUPPLUY, null, null,null);
                } else {
                    holder.imgRight.setVisibility(View.INVISIBLE);
                    screenChildrenAdapter = new ScreenChildrenAdapter(mContext, list, TYPE_OTHER, null, null,null);
                }

                holder.rvScreen.setAdapter(screenChildrenAdapter);


                // The logistics chips use two columns; all other rows use three.
                if (datas.get(position).name.equals("物流")) {
                    gm = new GridLayoutManager(mContext, 2);
                } else {
                    gm = new GridLayoutManager(mContext, 3);
                }


                holder.rvScreen.setLayoutManager(gm);


            }



        // The link listener is set on every row, but only "品牌" and "分类" post: a brand tap sends
        // ScreenType(TYPE_BRAND, items, position, null, 0), and a category tap sends TYPE_OTHER
        // with a last argument of 1.
        holder.tvWhole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (datas.get(position).name.equals("品牌")) {

                   List<FilterItem> list = datas.get(position).items;
                    EventBus.getDefault().post(new ScreenType(TYPE_BRAND,list,position,null,0));



                }else if(datas.get(position).name.equals("分类")){

                    List<FilterItem> list = datas.get(position).items;
                    EventBus.getDefault().post(new ScreenType(TYPE_OTHER,list,position,null,1));


                }


            }
        });

            // The old watchers are taken off before setText, so filling in the stored values does
            // not write back into the items or post AdapterMessage during a bind.
            holder.priceLower.removeTextChangedListener(holder.lowerWatcher);
            holder.priceUpper.removeTextChangedListener(holder.upperWatcher);
            // Every row's inputs show the bounds held on the first item of the first category,
            // whatever category the row is for; only the price row makes them visible.
            holder.priceLower.setText(datas.get(0).items.get(0).i1);
            holder.priceUpper.setText(datas.get(0).items.get(0).i2);

            // The previous watchers are removed before each bind, so every field keeps a single
            // watcher.
            holder.lowerWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    // Stores the raw text on each change, so the stored lower bound always matches
                    // the field, including when the text is empty.
                    datas.get(0).items.get(0).i1 = charSequence.toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // Empty text does nothing more. Any other text clears priceCheck on every
                    // option of every "价格" category, so a typed bound replaces a picked price
                    // chip, and then AdapterMessage(1) is posted.
                    if(!datas.get(0).items.get(0).i1.equals("")){

                        for (int i = 0; i < datas.size(); i++) {
                            if (datas.get(i).name.equals("价格")) {

                                List<FilterItem> list = datas.get(i).items;

                                for (int j = 0; j < list.size(); j++) {
                                    list.get(j).priceCheck =false;
                                }

                            }
                        }

                        EventBus.getDefault().post(new AdapterMessage(1));

                    }





                }
            };
            holder.priceLower.addTextChangedListener(holder.lowerWatcher);


            holder.upperWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Mirrors the lower-bound watcher, but writes the upper bound into i2.
                    datas.get(0).items.get(0).i2 = charSequence.toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {


                    // The same clearing and posting as for the lower bound, triggered by a
                    // non-empty upper bound.
                    if(!datas.get(0).items.get(0).i2.equals("")) {

                        for (int i = 0; i < datas.size(); i++) {
                            if (datas.get(i).name.equals("价格")) {

                                List<FilterItem> list = datas.get(i).items;

                                for (int j = 0; j < list.size(); j++) {
                                    list.get(j).priceCheck =false;
                                }

                            }
                        }

                        EventBus.getDefault().post(new AdapterMessage(1));
                    }

                }
            };
            holder.priceUpper.addTextChangedListener(holder.upperWatcher);

        }

    }

    @Override
    public int getItemCount() {
        // One fewer than the list size: with 6 categories, positions 0 to 4 are shown.
        return datas.size() - 1;
    }


    public class ScreenHolder extends RecyclerView.ViewHolder {

        public TextView tvName;//一级标题
        public TextView tvWhole;//全部品牌/全部分类
        public ImageView imgRight;
        public RecyclerView rvScreen;
        public RecyclerView rv;//品牌或分类热门的rv

        /**
         * Private, but readable from the outer adapter because the holder is nested in it.
         */
        private EditText priceLower, priceUpper;

        /**
         * Kept per holder so that the next bind can remove exactly the watchers this one added.
         */
        private TextWatcher lowerWatcher, upperWatcher;

        private LinearLayout ll;

        public ScreenHolder(View itemView, int type) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvWhole = (TextView) itemView.findViewById(R.id.tv_whole);
            imgRight = (ImageView) itemView.findViewById(R.id.img_right);
            rvScreen = (RecyclerView) itemView.findViewById(R.id.item_rv_screen);
            rv = (RecyclerView) itemView.findViewById(R.id.rv);


            priceLower = (EditText) itemView.findViewById(R.id.et_price_lower);
            priceUpper = (EditText) itemView.findViewById(R.id.et_price_upper);

            ll = (LinearLayout) itemView.findViewById(R.id.ll);
        }
    }



    /**
     * Grid of hot brand or hot category items; data is brandList or screenList itself, so the
     * toggles below change those lists.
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
            view = View.inflate(parent.getContext(), R.layout.item_screen_chidren, null);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            if (data != null) {


                // A checked item gets a red stroked background and red text; an unchecked one gets
                // a flat background and grey text.
                if(data.get(position).checked){
                    holder.tvName.setBackgroundResource(R.drawable.red_stroke_corners);
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.common_red));
                }else{
                    holder.tvName.setBackgroundColor(mContext.getResources().getColor(R.color.fafafa));
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.common_666666));
                }



                //设置下面名称
                if (!TextUtils.isEmpty(data.get(position).name)) {

                    String name = data.get(position).name;

                    // Long names are cut to their first 12 characters: a 15-character name shows
                    // as its first 12 characters followed by "...".
                    if(name.length()>12){
                        String substring = name.substring(0, 12);
                        holder.tvName.setText(substring+"...");
                    }else{
                        holder.tvName.setText(name);
                    }

                }

            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Toggles the tapped item only; other hot items keep their flags, so more than
                    // one can be checked.
                    if(data.get(position).checked){
                        data.get(position).checked = false;

                    }else{
                        data.get(position).checked = true;

                    }


                    // A hot category click clears the checked flags of the full "分类" list; a hot
                    // brand click leaves them.
                    for (int i = 0; i < datas.size(); i++) {
                        // The reference check on screenList tells the hot-category grid apart from
                        // the hot-brand grid.
                        if (data == screenList && datas.get(i).name.equals("分类")) {
                            List<FilterItem> list = datas.get(i).items;
                            for (int j = 0; j < list.size(); j++) {
                                list.get(j).checked = false;

                            }
                        }
                    }


                    MyAdapter.this.notifyDataSetChanged();
                    // Reports the position within the hot list, not the row position of the panel.
                    listener.onClick(position);



                }
            });


        }

        @Override
        public int getItemCount() {
            return data.size();
        }


        public class MyHolder extends RecyclerView.ViewHolder {

            public TextView tvName;

            public MyHolder(View itemView) {
                super(itemView);

                tvName = (TextView) itemView.findViewById(R.id.tv_name);


            }
        }


    }



    /**
     * Callback for taps on hot items, registered through onClickListener.
     */
    public interface onItemClick {
        void onClick(int position);
    }

    private onItemClick listener;

    public void onClickListener(onItemClick listener) {
        this.listener = listener;
    }


    @Override
    public int getItemViewType(int position) {

        // Price rows get TYPE_PRICE and every other row gets TYPE_OTHER; the value only reaches
        // onCreateViewHolder.
        if (datas.get(position).name.equals("价格")) {
            return TYPE_PRICE;
        }

        return TYPE_OTHER;
    }

}
