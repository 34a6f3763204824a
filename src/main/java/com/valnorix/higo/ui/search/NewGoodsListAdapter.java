/*
 * Adapter for a staggered waterfall list of new-goods cards. _getItemViewType returns
 * TYPE_NEW_GOODS for every position. _onCreateViewHolder therefore inflates a 165dp-wide
 * single-column card, and _onBindViewHolder fills it from the item fetched as a NewGoodsInfoModel.
 * Tapping a card opens the item's url through SchemeUtils and logs a click analytics event.
 */
package com.valnorix.higo.ui.search;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.valnorix.higo.ui.album.model.AlbumModel;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.ui.search.model.BrandGetBrandInfoModel;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;
import com.squareup.picasso.ImageWrapper;

public class NewGoodsListAdapter extends HigoWaterFallViewAdapter{
    protected Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private OnTagItemClickListener mOnTagClickListener;
    /**
     * The context is kept for dp conversion and for opening the scheme url on click.
     */
    public NewGoodsListAdapter(Context context){
        this.mContext = context;
    }
    @Override
    public ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_NEW_GOODS creates a holder; any other view type returns null.
        ViewHolder holder = null;
        View view;
        switch (viewType){
            case ItemType.TYPE_NEW_GOODS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_new_goods_item, parent, false);
                // The card is 165dp wide, converted to pixels, with a wrapped height.
                // setFullSpan(false) keeps it in a single staggered column instead of stretching
                // across all spans.
                StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(DisplayUtil.dip2px(mContext,165), ViewGroup.LayoutParams.WRAP_CONTENT);
                p.setFullSpan(false);
                view.setLayoutParams(p);
                holder = new CommonViewHolder(view, ItemType.TYPE_NEW_GOODS);
                break;
        }
        return holder;
    }

    @Override
    public void _onBindViewHolder(ViewHolder h, int position, int viewType) {
        // The cast relies on holders coming from _onCreateViewHolder, which only builds
        // CommonViewHolder.
        final CommonViewHolder holder = (CommonViewHolder) h;
        switch (viewType) {
            case ItemType.TYPE_NEW_GOODS:
                // The item may come back null, so both the click handler and the binding below
                // check it.
                final BrandGetBrandInfoModel.NewGoodsInfoModel newGoodsInfoModel = getItem(position, BrandGetBrandInfoModel.NewGoodsInfoModel.class);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap acts only when FastClickUtils.check() passes, the model exists and
                        // its url is non-empty. It then opens the url and sends a click event for
                        // page A_Brand_Info_V2 with the newProducts spm.
                        if (FastClickUtils.check() && newGoodsInfoModel != null && !TextUtils.isEmpty(newGoodsInfoModel.url)) {
                            SchemeUtils.openSchemeNew(mContext, newGoodsInfoModel.url);
                            BIUtils.create()
                                    .actionClick()
                                    .setPage("A_Brand_Info_V2")
                                    .setSpm(BIBuilder.createSpm("A_Brand_Info_V2", "newProducts"))
                                    .execute();
                        }
                    }
                });
                if(newGoodsInfoModel != null){
                    // Every field is either set or explicitly cleared, so a recycled holder does
                    // not keep the previous item's image or text.
                    if(newGoodsInfoModel.goods_img != null && !TextUtils.isEmpty(newGoodsInfoModel.goods_img.image_middle)){
                        ImageWrapper.with(HiGo.getInstance()).load(newGoodsInfoModel.goods_img.image_middle).into(holder.goods_img);
                    }else{
                        holder.goods_img.setImageDrawable(null);
                    }
                    if(newGoodsInfoModel.mark_img != null && !TextUtils.isEmpty(newGoodsInfoModel.mark_img.image_middle)){
                        holder.mark_img.setVisibility(View.VISIBLE);
                        ImageWrapper.with(HiGo.getInstance()).load(newGoodsInfoModel.mark_img.image_middle).into(holder.mark_img);
                    }else{
                        // INVISIBLE rather than GONE keeps the mark's space in the layout, so
                        // cards with and without a mark have the same arrangement.
                        holder.mark_img.setVisibility(View.INVISIBLE);
                    }
                    if(!TextUtils.isEmpty(newGoodsInfoModel.goods_mark)){
                        holder.goods_mark.setText(newGoodsInfoModel.goods_mark);
                    }else{
                        holder.goods_mark.setText("");
                    }
                    if(!TextUtils.isEmpty(newGoodsInfoModel.goods_name_prefix)){
                        holder.goods_name_prefix.setText(newGoodsInfoModel.goods_name_prefix);
                    }else{
                        holder.goods_name_prefix.setText("");
                    }
                    if(!TextUtils.isEmpty(newGoodsInfoModel.goods_name)){
                        holder.goods_name.setText(newGoodsInfoModel.goods_name);
                    }else{
                        holder.goods_name.setText("");
                    }
                    if(!TextUtils.isEmpty(newGoodsInfoModel.goods_price)){
                        // The price is shown with a yuan sign in front; for example, "99" shows as
                        // "¥99".
                        holder.goods_price.setText("¥" + newGoodsInfoModel.goods_price);
                    }else{
                        holder.goods_price.setText("");
                    }
                }
                break;
        }
    }

    @Override
    public int _getItemViewType(int position) {
        // Every position uses the single new-goods type.
        return ItemType.TYPE_NEW_GOODS;
    }

    public void setOnTagItemClickListener(OnTagItemClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Looks up the card's image and text views. If any lookup or cast throws, the exception is
     * printed, and that field and the ones after it stay null.
     */
    public class CommonViewHolder extends HigoWaterFallViewAdapter.ViewHolder{

        public ImageView goods_img;
        private TextView goods_mark;
        private TextView goods_name_prefix;
        private TextView goods_name;
        private TextView goods_price;
        public ImageView mark_img;

        public CommonViewHolder(View itemView, int type) {
            super(itemView);
            if(type == ItemType.TYPE_NEW_GOODS){
                try {
                    goods_img = (ImageView)itemView.findViewById(R.id.goods_img);
                    mark_img = (ImageView)itemView.findViewById(R.id.mark_img);
                    goods_mark = (TextView)itemView.findViewById(R.id.goods_mark);
                    goods_name_prefix = (TextView)itemView.findViewById(R.id.goods_name_prefix);
                    goods_name = (TextView)itemView.findViewById(R.id.goods_name);
                    goods_price = (TextView)itemView.findViewById(R.id.goods_price);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Only TYPE_NEW_GOODS is handled by the create and bind methods.
     */
    public static class ItemType {
        public static final int TYPE_UNKNOW = 1;
        public static final int TYPE_NEW_GOODS = 2;
    }

    /**
     * A class with default methods that return false, so callers override only the callbacks they
     * need.
     */
    public static class OnTagItemClickListener {

        /**
         * 点击事件
         */
        public boolean onTagItemClick(String tag, int pos) {
            return false;
        }

    }

    /**
     * Each callback defaults to returning false, so a subclass only needs to override the item
     * kinds it handles.
     */
    public static class OnItemClickListener {

        /**
         * 点击事件
         */
        public boolean onAlbumItemClick(View v, int pos, AlbumModel.DataBean.Album albumModel) {
            return false;
        }

        /**
         * 点击事件
         */
        public boolean onTopicItemClick(View v, int pos, CommonMessageModel.Topic topicModel) {
            return false;
        }

        /**
         * 点击事件
         */
        public boolean onTopicSetItemClick(View v, int pos, CommonMessageModel.TopicSet topicSetModel) {
            return false;
        }

        /**
         * 点击事件
         */
        public boolean onGoodsItemClick(View v, int pos, CommonMessageModel.Goods goods) {
            return false;
        }

        /**
         * 点击事件
         */
        public boolean onShopItemClick(View v, int pos, CommonMessageModel.Shop shopModel) {
            return false;
        }
    }
}
