/*
 * Feeds a RecyclerView with the goods of one home-feed collection, followed by a single trailing
 * "view more" cell. The two-argument constructor or setData stores the HomeItem and its goods
 * list, and getItemCount and getItemViewType derive the cell count and type from that list.
 * onCreateViewHolder inflates one of two layouts per type, and ViewHolder looks up only the views
 * in that layout. onBindViewHolder fills goods cells and wires their clicks to the goods detail
 * page plus a click event, while the last cell shows the collection's more_goods texts and opens
 * the collection's url. goods must be set before the list is laid out, since the count reads its
 * size.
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
import com.valnorix.higo.ui.home.model.HomeFeed;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.squareup.picasso.ImageWrapper;

import java.util.List;

/**
 * 首页 商品合集列表，末尾为查看更多项
 */
public class BoardAdapter extends RecyclerView.Adapter<BoardAdapter.ViewHolder> {

    /**
     * View types returned by getItemViewType: TYPE_GRID_ITEM_MORE goes only to the last position,
     * and every other position is TYPE_GRID_ITEM.
     */
    public final static int TYPE_GRID_ITEM = 1;
    public final static int TYPE_GRID_ITEM_MORE = 2;

    private Context context;
    private LayoutInflater mInflater;
    /**
     * The collection being shown; the click listeners read it when clicked for goods ids, url and
     * collection_id, so they see whatever setData stored last.
     */
    private HomeFeed.HomeItem listModel;
    /**
     * Same list as listModel.goods, kept as its own reference for counting and binding; the
     * constructor and setData always replace both together.
     */
    private List<HomeFeed.HomeGoods> goods;

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Holds the views of either layout; the fields of the other layout stay null, so a holder must
     * only be bound with the view type it was created for.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View layout1;
        public ImageView main_image;
        public ImageView img_notice;
        public TextView goods_price;
        public TextView sales_text;
        public TextView brand_name;
        public TextView tv_characteristic;

        public View layout2;
        public TextView total_text;
        public TextView more_text;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_GRID_ITEM) {
                layout1 = itemView.findViewById(R.id.layout1);
                main_image = (ImageView) itemView.findViewById(R.id.main_image);
                img_notice = (ImageView) itemView.findViewById(R.id.img_notice);
                brand_name = (TextView) itemView.findViewById(R.id.brand_name);
                goods_price = (TextView) itemView.findViewById(R.id.goods_price);
                sales_text = (TextView) itemView.findViewById(R.id.sales_text);
                tv_characteristic = (TextView) itemView.findViewById(R.id.tv_characteristic);
            } else {
                layout2 = itemView.findViewById(R.id.layout2);
                total_text = (TextView) itemView.findViewById(R.id.total_text);
                more_text = (TextView) itemView.findViewById(R.id.more_text);
            }
        }
    }

    /**
     * Leaves listModel and goods null, so setData must run before the adapter is attached, because
     * getItemCount calls goods.size().
     */
    public BoardAdapter(Context _context) {
        this.context = _context;
        mInflater = LayoutInflater.from(context);
    }

    public BoardAdapter(Context _context, HomeFeed.HomeItem listModel) {
        this.listModel = listModel;
        this.goods = listModel.goods;
        this.context = _context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据
     */
    public void setData(HomeFeed.HomeItem listModel) {
        // Only swaps the references and does not notify the RecyclerView, so a caller changing
        // data on an attached adapter has to trigger the refresh itself.
        this.listModel = listModel;
        this.goods = listModel.goods;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        // The view type chooses the layout, and the ViewHolder constructor must look up ids from
        // that same layout.
        if (viewType == TYPE_GRID_ITEM) {
            itemView = View.inflate(viewGroup.getContext(), R.layout.home_type_grid_item, null);
        } else {
            itemView = View.inflate(viewGroup.getContext(), R.layout.home_type_grid_item_more, null);
        }
        ViewHolder viewHolder = new ViewHolder(itemView, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        if (getItemViewType(position) == TYPE_GRID_ITEM) {
            // Goods cells map one to one onto the goods list, so position is the list index; for
            // example, with 3 goods, positions 0 to 2 are goods and 3 is the more cell.
            final int clickIndex = position;
            // When the goods entry or its poster is missing, no product text is bound; the image,
            // name, price and badges are cleared below.
            if (goods != null && clickIndex < goods.size() && goods.get(clickIndex) != null &&
                    !TextUtils.isEmpty(goods.get(clickIndex).main_image.image_poster)) {
                // Poster images load through the application-wide instance from HiGo.getInstance()
                // rather than the adapter context.
                ImageWrapper.with(HiGo.getInstance())
                        .load(goods.get(clickIndex).main_image.image_poster)
                        .into(viewHolder.main_image);
                //价格字色 促销-红色 否则-灰色
                if (goods.get(clickIndex).promo_flag) {
                    viewHolder.goods_price.setTextColor(context.getResources().getColor(R.color.common_red));
                } else {
                    viewHolder.goods_price.setTextColor(context.getResources().getColor(R.color.common_555555));
                }

                //预告状态非0时才处理角标
                if(goods.get(clickIndex).advance_notice.advance_notice_status != 0){
                    // With a non-zero status, the badge shows only when an icon URL is present;
                    // every other path sets it GONE, so a recycled cell does not keep an old
                    // badge.
                    if (!TextUtils.isEmpty(goods.get(clickIndex).advance_notice.advance_notice_icon)) {
                        ImageWrapper.with(context).load(goods.get(clickIndex).advance_notice.advance_notice_icon).into(viewHolder.img_notice);
                        viewHolder.img_notice.setVisibility(View.VISIBLE);
                    } else{
                        viewHolder.img_notice.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.img_notice.setVisibility(View.GONE);
                }

                viewHolder.brand_name.setText(goods.get(clickIndex).brand_name);
                // Price text is the currency sign, a space and goods_price as given, so a price of
                // 99 becomes "¥ 99".
                viewHolder.goods_price.setText("¥ " + goods.get(clickIndex).goods_price);
                viewHolder.sales_text.setText(goods.get(clickIndex).sales_text);

                if (!TextUtils.isEmpty(goods.get(clickIndex).characteristic)) {
                    viewHolder.tv_characteristic.setText(goods.get(clickIndex).characteristic);
                    viewHolder.tv_characteristic.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the space of the characteristic line
                    // reserved.
                    viewHolder.tv_characteristic.setVisibility(View.INVISIBLE);
                }
            } else {
                ImageWrapper.with(HiGo.getInstance()).load("").into(viewHolder.main_image);
                // Text, price colour, badge and characteristic are reset here so a recycled cell
                // shows no leftover goods data.
                viewHolder.brand_name.setText("");
                viewHolder.goods_price.setText("");
                viewHolder.goods_price.setTextColor(context.getResources().getColor(R.color.common_555555));
                viewHolder.sales_text.setText("");
                viewHolder.img_notice.setVisibility(View.GONE);
                viewHolder.tv_characteristic.setVisibility(View.INVISIBLE);
            }

            // A new listener is set on each bind so it captures this cell's clickIndex; the click
            // re-reads listModel.goods and checks the index again because setData may have swapped
            // the data since binding.
            viewHolder.layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail page opens and the event is logged only when
                    // FastClickUtils.check() returns true.
                    if (FastClickUtils.check()) {
                        if (listModel != null && listModel.goods != null && clickIndex < listModel.goods.size()) {
                            ActivityGoodInfo.open(context, listModel.goods.get(clickIndex).goods_id);

                            // Click event for the A_Index page: spm carries the module name
                            // collectionGoods and the cell position, and ctx carries the goods id
                            // under the key twitter_id.
                            BIUtils.create().actionClick()
                                    .setPage(BIBuilder.create().name("A_Index").build())
                                    .setSpm(BIBuilder.createSpm("A_Index", "collectionGoods", position))
                                    .setCtx(CTXBuilder.create().kv("twitter_id", listModel.goods.get(clickIndex).goods_id).build())
                                    .execute();
                        }
                    }
                }
            });

        } else {
            // The more cell keeps its previous texts when goods or more_goods is null.
            if(goods != null && listModel.more_goods != null){
                viewHolder.more_text.setText(listModel.more_goods.more_text);
                viewHolder.total_text.setText(listModel.more_goods.total_text);
            }

            viewHolder.layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listModel != null) {
                        // Opens the collection's url through SchemeUtils and logs
                        // collectionMoreGoods with the collection_id; unlike goods cells, this
                        // path has no FastClickUtils check.
                        SchemeUtils.openSchemeNew(context, listModel.url);

                        BIUtils.create().actionClick()
                                .setPage(BIBuilder.create().name("A_Index").build())
                                .setSpm(BIBuilder.createSpm("A_Index", "collectionMoreGoods"))
                                .setCtx(CTXBuilder.create().kv("collection_id", listModel.collection_id).build())
                                .execute();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the more cell, so an empty goods list still yields a single more cell.
        return goods.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 goods the count is 5, so only position 4 is TYPE_GRID_ITEM_MORE.
        return position == getItemCount() - 1 ? TYPE_GRID_ITEM_MORE : TYPE_GRID_ITEM;
    }

    /*
    * 按照2行调整position
    * */
    private int adjustIndex(int totalSize, int position) {
        // Maps an index onto two rows filled column by column: colum is the number of columns, h
        // the column and v the row. For totalSize 5, colum is 3 and positions 0 to 4 give 0, 3, 1,
        // 4, 2; position 5 would give 5, which is out of range, so it falls back to 0.
        int colum = (int) Math.ceil(totalSize / 2D);
        int h = position / 2;
        int v = position % 2;
        position = v * colum + h;
        if (position >= totalSize) {
            return 0;
        }
        return position;
    }

    /**
     * Callback type kept by setOnItemClickLitener; the clicks bound in onBindViewHolder open pages
     * directly.
     */
    public static interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
