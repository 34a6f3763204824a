/*
 * Lists the goods of one order, each row showing image, name, quantity, price and SKU properties
 * taken from NewModelOrderListItem.items. Tapping any row first reports the constructor's position
 * p to an optional change listener, then opens the order detail screen, picking the single-order
 * or the merged-payment screen by is_merge_order. The listener is attached through
 * onAdapterChangeClick and may be absent.
 */
package com.valnorix.higo.ui.mine.new_order;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.mine.ActivityOrderInfo;
import com.valnorix.higo.ui.mine.ActivityOrderInfoForAllPay;
import com.valnorix.higo.ui.mine.new_mine_page.ActivityOrderList;
import com.squareup.picasso.ImageWrapper;

import java.util.List;

public class OrderGoodsItemAdapter extends RecyclerView.Adapter<OrderGoodsItemAdapter.MyHolder> {

    private Context mContext;
    private NewModelOrderListItem mdata;
    private View view;
    /**
     * Position of this whole order in the enclosing list, not of a goods row; every row's click
     * reports the same p.
     */
    private int p;


    public OrderGoodsItemAdapter(Context context, NewModelOrderListItem data, int p) {
        mContext = context;
        mdata = data;
        this.p = p;
    }

    @Override
    public OrderGoodsItemAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // view only keeps the last inflated row; each holder keeps its own view references.
        view = View.inflate(parent.getContext(), R.layout.view_order_goods_item, null);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(OrderGoodsItemAdapter.MyHolder holder, int position) {
        // The whole bind is guarded and wrapped in try/catch, so a bad item leaves the row partly
        // filled instead of crashing, and a failed field is left blank.
        if (mdata != null && mdata.items.size() > 0) {
            try {
                if (null != mdata) {
                    List<NewModelOrderListItem.Items> data = mdata.items;
                    // Rows are recycled, so every field is first reset to the placeholder image or
                    // blank text; without this a row whose item lacks a name or price would still
                    // show the previous item's.
                    holder.imgGoods.setImageResource(R.drawable.default_pic_bg);
                    holder.tvChildName.setText("");
                    holder.tvCount.setText("");
                    holder.tvPrice.setText("");
                    holder.tvSku.setText("");
                    if (!TextUtils.isEmpty(data.get(position).main_image.imageMiddle) && null != data.get(position).main_image.imageMiddle) {
                        ImageWrapper.with(mContext).load(data.get(position).main_image.imageMiddle).into(holder.imgGoods);
                    }

                    if (!TextUtils.isEmpty(data.get(position).goods_name)) {
                        holder.tvChildName.setText(data.get(position).goods_name);
                    }

                    if (!TextUtils.isEmpty(data.get(position).shopping_quantity)) {
                        // Quantity is prefixed with X, so "3" shows as "X3"; the price below gets
                        // "¥ ", so "99.00" shows as "¥ 99.00".
                        holder.tvCount.setText(String.format("X%s", data.get(position).shopping_quantity));
                    }

                    if (!TextUtils.isEmpty(data.get(position).sku_final_price_cny)) {
                        holder.tvPrice.setText("¥ " + data.get(position).sku_final_price_cny);
                    }

                    // Each property becomes its name directly followed by its value and two
                    // spaces; for example Color: with Red and Size: with M give "Color:Red  Size:M
                    // ". With no properties tvSku stays blank from the reset above.
                    StringBuffer sb = new StringBuffer();

                    if (null != data.get(position).sku_props_list && data.get(position).sku_props_list.size() > 0) {
                        for (int i = 0; i < data.get(position).sku_props_list.size(); i++) {
                            sb.append(String.format("%s%s  ", data.get(position).sku_props_list.get(i).name, data.get(position).sku_props_list.get(i).value));
                        }
                        holder.tvSku.setText(sb);
                    }
                    // The click acts on the whole order, not this row's goods: merged orders
                    // (is_merge_order not 0) open by pay_id, others by order_id with
                    // kOrderInfoChanged passed along, and mContext must be an Activity for the
                    // cast.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (changeListener != null) {
                                changeListener.onChangeDataListener(p);
                            }
                            if (mdata.is_merge_order == 0) {
                                ActivityOrderInfo.open((Activity) mContext, mdata.order_id, ActivityOrderList.kOrderInfoChanged);
                            } else {
                                ActivityOrderInfoForAllPay.open((Activity) mContext, mdata.pay_id);
                            }

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops position reports while rows still open the
     * detail screen.
     */
    public void onAdapterChangeClick(OnChangeClickListener onChangeClickListener) {
        changeListener = onChangeClickListener;
    }

    private OnChangeClickListener changeListener;

    public interface OnChangeClickListener {
        void onChangeDataListener(int position);
    }

    @Override
    public int getItemCount() {

        // Row count equals the number of goods in the order, so mdata and its items must be
        // non-null whenever the list asks.
        return mdata.items.size();
    }


    public class MyHolder extends RecyclerView.ViewHolder {

        public ImageView imgGoods;
        public TextView tvChildName, tvCount, tvSku, tvPrice;

        public MyHolder(View itemView) {
            super(itemView);
            imgGoods = (ImageView) itemView.findViewById(R.id.iv_goods);
            tvChildName = (TextView) itemView.findViewById(R.id.tvChildName);
            tvCount = (TextView) itemView.findViewById(R.id.tvCount);
            tvSku = (TextView) itemView.findViewById(R.id.tvSku);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);

        }


    }
}
