/*
 * Adapter for a board's goods grid: one cell per goods item followed by one trailing "more" cell.
 * View type 1 is a goods cell, and type 2 is the single last cell showing the collection's
 * more_goods texts. setData must be called before the adapter is bound, because the item count and
 * every bind read its goods list. When a goods cell is bound, its adapter position is remapped by
 * adjustIndex so that goods fill the top row first across a two-row horizontal grid. Clicks on a
 * goods cell open the goods detail screen, clicks on the more cell open the collection URL, and
 * both log a BI click named by pageName and moduleName or by fixed fallbacks.
 */
package com.valnorix.higo.ui.home.home_new;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.model.ListModel;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.squareup.picasso.ImageWrapper;

import java.util.List;

public class HorizontalRecyclerViewAdapter extends RecyclerView.Adapter<HorizontalRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater mInflater;
    private ListModel listModel;
    /**
     * Same list object as listModel.goods. A null list makes the adapter report zero items.
     */
    private List<ListModel.GoodsModel> goods;
    private String pageName;
    private String moduleName;

    public HorizontalRecyclerViewAdapter(Context _context) {
        this.context = _context;
        mInflater = LayoutInflater.from(context);
    }

    public HorizontalRecyclerViewAdapter(Context _context, ListModel listModel) {
        this.listModel = listModel;
        this.goods = listModel.goods;
        this.context = _context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * listModel must not be null, since its goods field is read straight away; changes only show
     * after notifyDataSetChanged.
     */
    public void setData(ListModel listModel) {
        this.listModel = listModel;
        this.goods = listModel.goods;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 1 inflates a goods cell and any other type inflates the "more" cell. The ViewHolder
        // looks up only the views of the layout it was given.
        View view;
        if (viewType == 1)
            view = View.inflate(parent.getContext(), R.layout.home_type_grid_item, null);
        else
            view = View.inflate(parent.getContext(), R.layout.home_type_grid_item_more, null);
        ViewHolder holder = new ViewHolder(view, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            // Remaps the grid position to a goods index, using the goods count, which excludes the
            // trailing more cell. The same mapping is applied when the board uses a single row.
            position = adjustIndex(getItemCount() - 1, position);
            if (goods != null && position < goods.size() && goods.get(position) != null) {
                if (goods.get(position).main_image != null && !TextUtils.isEmpty(goods.get(position).main_image.image_poster))
                    ImageWrapper.with(HiGo.getInstance()).load(goods.get(position).main_image.image_poster).into(holder.main_image);
                else
                    ImageWrapper.with(HiGo.getInstance()).load("").into(holder.main_image);
                // A promotion flag turns the price red; the else branch resets the colour so that
                // a recycled cell doesn't keep red.
                if (goods.get(position).promo_flag) {
                    holder.goods_price.setTextColor(context.getResources().getColor(R.color.common_red));
                } else {
                    holder.goods_price.setTextColor(context.getResources().getColor(R.color.common_555555));
                }
                if (!TextUtils.isEmpty(goods.get(position).characteristic)) {
                    holder.characteristic.setText(goods.get(position).characteristic);
                    holder.characteristic.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the tag's space, so cells with and without
                    // a tag stay the same height.
                    holder.characteristic.setVisibility(View.INVISIBLE);
                }
                // Empty brand, price and sales texts are cleared, so a recycled holder does not
                // show the previous item's text.
                if (!TextUtils.isEmpty(goods.get(position).brand_name))
                    holder.brand_name.setText(goods.get(position).brand_name);
                else
                    holder.brand_name.setText("");
                if (!TextUtils.isEmpty(goods.get(position).goods_price))
                    holder.goods_price.setText("¥ " + goods.get(position).goods_price);
                else
                    holder.goods_price.setText("");
                if (!TextUtils.isEmpty(goods.get(position).sales_text))
                    holder.sales_text.setText(goods.get(position).sales_text);
                else
                    holder.sales_text.setText("");
            }
            // The remapped index is captured, so the click opens the same item the cell shows. It
            // is rechecked against the list when the click happens, because the data may have
            // changed since binding.
            final int clickIndex = position;
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // FastClickUtils.check() must pass before anything opens, and the bounds check
                    // guards against a list that shrank after binding.
                    if (FastClickUtils.check() && listModel != null && listModel.goods != null && clickIndex < listModel.goods.size()) {
                        ActivityGoodInfo.open(context, listModel.goods.get(clickIndex).goods_id);
                        // The SPM includes the cell's goods index. The fallback uses the fixed
                        // page "A_CategoryInfo" and module "collectionGoods", and the goods_id is
                        // sent under the key "twitter_id".
                        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(moduleName)) {
                            BIUtils.create()
                                    .actionClick()
                                    .setPage(BIBuilder.create().name(pageName).build())
                                    .setSpm(BIBuilder.createSpm(pageName, moduleName, clickIndex))
                                    .setCtx(CTXBuilder.create().kv("twitter_id", listModel.goods.get(clickIndex).goods_id).build())
                                    .execute();
                        }else{
                            BIUtils.create()
                                    .actionClick()
                                    .setPage(BIBuilder.create().name("A_CategoryInfo").build())
                                    .setSpm(BIBuilder.createSpm("A_CategoryInfo", "collectionGoods", clickIndex))
                                    .setCtx(CTXBuilder.create().kv("twitter_id", listModel.goods.get(clickIndex).goods_id).build())
                                    .execute();
                        }
                    }
                }
            };
            holder.layout1.setOnClickListener(listener);
        } else {
            // Texts are set only when more_goods is present; otherwise a recycled more cell keeps
            // its earlier texts.
            if (goods != null) {
                if (listModel.more_goods != null) {
                    holder.more_text.setText(listModel.more_goods.more_text);
                    holder.total_text.setText(listModel.more_goods.total_text);
                }
            }
            // The more cell opens the same collection URL as the board itself, but logs under the
            // module "collectionMoreGoods" when it falls back.
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listModel != null) {
                        SchemeUtils.openSchemeNew(context, listModel.url);
                        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(moduleName))
                            BIUtils.create()
                                    .actionClick()
                                    .setPage(BIBuilder.create().name(pageName).build())
                                    .setSpm(BIBuilder.createSpm(pageName, moduleName))
                                    .setCtx(CTXBuilder.create().kv("collection_id", listModel.collection_id).build())
                                    .execute();
                        else{
                            BIUtils.create()
                                    .actionClick()
                                    .setPage(BIBuilder.create().name("A_CategoryInfo").build())
                                    .setSpm(BIBuilder.createSpm("A_CategoryInfo", "collectionMoreGoods"))
                                    .setCtx(CTXBuilder.create().kv("collection_id", listModel.collection_id).build()).execute();

                        }
                    }
                }
            };
            holder.layout2.setOnClickListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        // One extra cell for the "more" tile, e.g. 7 goods give 8 items; no goods list gives 0, so
        // no more tile is shown either.
        return goods != null ? goods.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is type 2, so any non-empty adapter has exactly one more cell.
        return position != getItemCount() - 1 ? 1 : 2;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        // recycleView 单元中的控件
        // type1
        public View layout1;
        public ImageView main_image;
        public TextView brand_name;
        public TextView goods_price;
        public TextView sales_text;
        public TextView characteristic;

        // type2
        public View layout2;
        public TextView total_text;
        public TextView more_text;


        /**
         * Type-1 fields stay null in a type-2 holder and the reverse, so a bind must use the field
         * set that matches getItemViewType.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 1) {
                layout1 = itemView.findViewById(R.id.layout1);
                main_image = (ImageView) itemView.findViewById(R.id.main_image);
                brand_name = (TextView) itemView.findViewById(R.id.brand_name);
                goods_price = (TextView) itemView.findViewById(R.id.goods_price);
                sales_text = (TextView) itemView.findViewById(R.id.sales_text);
                characteristic = (TextView) itemView.findViewById(R.id.tv_characteristic);
            } else {

                layout2 = itemView.findViewById(R.id.layout2);
                total_text = (TextView) itemView.findViewById(R.id.total_text);
                more_text = (TextView) itemView.findViewById(R.id.more_text);

            }

        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View v, int i);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(
            OnItemClickLitener mOnItemClickLitener
    ) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    // Maps an adapter position in the two-row grid to the index of the goods item shown there
    private int adjustIndex(int count, int index) {
        // With count 7, columnCount is 4 and positions 0 to 6 map to goods 0, 4, 1, 5, 2, 6, 3. A
        // horizontal two-span grid fills each column top then bottom, so the top row shows goods 0
        // to 3 and the bottom row shows 4 to 6.
        int rowCount = 2;
        int columnCount = (int) Math.ceil(count / 2.0);
        int row = index / rowCount;
        int column = index % rowCount;
        index = column * columnCount + row;
        // Any result past the last goods item falls back to the first item instead of going out of
        // range.
        if (index >= count)
            index = 0;
        return index;
    }

    /**
     * pageName and moduleName are both needed for the custom BI names; if either is empty, clicks
     * log with the fixed fallback names.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
