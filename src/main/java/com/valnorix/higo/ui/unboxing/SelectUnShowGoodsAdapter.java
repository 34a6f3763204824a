/*
 * Binds a list of goods to rows with an image, brand, name, formatted price and a checkbox, and
 * collects the checked goods into a separate selection list. Each bind restores the checkbox from
 * that list and installs a listener that adds or removes the bound item, so the selection survives
 * row recycling. Callers read the result through getSelectGoodsList, which hands back the live
 * list rather than a copy.
 */
package com.valnorix.higo.ui.unboxing;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.StringUtil;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

public class SelectUnShowGoodsAdapter extends RecyclerView.Adapter<SelectUnShowGoodsAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Backing data, used as given; a null list shows no rows.
     */
    private List<UnShowGoodsModel.DataBean> mUnShowGoodsList;
    /**
     * Goods the user has checked, in the order they were checked; starts empty for each adapter
     * and is matched against rows with the list's equals-based contains and remove.
     */
    private List<UnShowGoodsModel.DataBean> mSelectGoodsList;

    public SelectUnShowGoodsAdapter(Context context, List<UnShowGoodsModel.DataBean> unShowGoodsList) {
        mContext = context;
        mUnShowGoodsList = unShowGoodsList;
        mSelectGoodsList = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_un_show_goods, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The bean is final so the checkbox listener below acts on the item of this bind, not on
        // whatever the holder shows later.
        final UnShowGoodsModel.DataBean dataBean = mUnShowGoodsList.get(position);
        ImageWrapper.with(mContext).load(dataBean.getImageInfo().getImageMiddle()).into(holder.mGoodsImage);
        holder.mBrandName.setText(dataBean.getBrandName());
        holder.mGoodsName.setText(dataBean.getGoodsName());
        holder.mGoodsPrice.setText(StringUtil.formatMoneyUnit(dataBean.getGoodsPrice()));
        // The listener is replaced on every bind, so a recycled holder never reports changes for
        // the item it showed before. The checkbox state is restored from the selection list here,
        // with the listener detached while doing so.
        holder.mSelect.setOnCheckedChangeListener(null);
        holder.mSelect.setChecked(mSelectGoodsList.contains(dataBean));
        holder.mSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Because the listener is detached while the state is restored, this runs only for
                // user toggles, so a rebind does not add an already selected item twice.
                if (isChecked) {
                    mSelectGoodsList.add(dataBean);
                } else {
                    mSelectGoodsList.remove(dataBean);
                }

            }
        });
    }


    @Override
    public int getItemCount() {
        return mUnShowGoodsList == null ? 0 : mUnShowGoodsList.size();
    }

    /**
     * Returns the selection list itself; changes the caller makes show up in the checkbox state on
     * the next bind.
     */
    public List<UnShowGoodsModel.DataBean> getSelectGoodsList() {
        return mSelectGoodsList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CheckBox mSelect;
        private TextView mBrandName;
        private TextView mGoodsName;
        private TextView mGoodsPrice;
        private ImageView mGoodsImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            mSelect = (CheckBox) itemView.findViewById(R.id.item_select_select_un_show_goods_goods);
            mBrandName = (TextView) itemView.findViewById(R.id.item_text_view_brand_name_select_un_show_goods_goods);
            mGoodsName = (TextView) itemView.findViewById(R.id.item_text_view_goods_name_select_un_show_goods_goods);
            mGoodsPrice = (TextView) itemView.findViewById(R.id.item_text_view_goods_price_select_un_show_goods_goods);
            mGoodsImage = (ImageView) itemView.findViewById(R.id.item_select_un_show_goods_goods_image);
        }
    }
}
