/*
 * Shows wish-list entries in a waterfall list and extends a shared base adapter that gets the
 * first chance to create and bind every row. The view type comes from each item's showType: 1 maps
 * to the special tile and 2 to the normal tile. When the base returns no holder for a type, this
 * class inflates the matching layout and marks it as full-span. Binding then fills the title and
 * count, gives the model to the tile view and sets a click that opens the model's scheme URL
 * through the stored activity.
 */
package com.valnorix.higo.ui.mine.care_me.like_me;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.common.CommonWaterFallAdapter;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;

/**
 * 心愿单 瀑布流适配器
 */
public class WishWaterFallAdapter extends CommonWaterFallAdapter {

    /**
     * This is the same activity passed to super, kept so click handlers can open scheme links from
     * it.
     */
    private Activity mActivity;
    public WishWaterFallAdapter(Activity context) {
        super(context);
        mActivity = context;
    }

    @Override
    public HigoWaterFallViewAdapter.ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null holder from the base means the base does not handle this viewType, so only then
        // are the wish layouts inflated.
        HigoWaterFallViewAdapter.ViewHolder mViewHolder = super._onCreateViewHolder(parent, viewType);
        if (mViewHolder == null) {
            if (viewType == WishItemType.TYPE_SPECIAL) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.water_tile_wish_special, parent, false);
                // Both wish layouts set full span on and need-span off.
                BaseWaterFallView.MLSGridLayoutManagerParams p = new BaseWaterFallView.MLSGridLayoutManagerParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                p.setFullSpan(true);
                p.setNeedSpan(false);
                view.setLayoutParams(p);

                // The holder gets the same viewType so it looks up the ids that exist in the
                // layout just inflated.
                mViewHolder = new WishViewHolder(view, viewType);
            } else if (viewType == WishItemType.TYPE_NORMAL) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.water_tile_wish_normal, parent, false);
                BaseWaterFallView.MLSGridLayoutManagerParams p = new BaseWaterFallView.MLSGridLayoutManagerParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                p.setFullSpan(true);
                p.setNeedSpan(false);
                view.setLayoutParams(p);

                mViewHolder = new WishViewHolder(view, viewType);
            }
        }

        return mViewHolder;
    }


    @Override
    public void _onBindViewHolder(HigoWaterFallViewAdapter.ViewHolder viewHolder, int position, int viewType) {
        super._onBindViewHolder(viewHolder, position, viewType);
        // Holders built by the base are not WishViewHolders and are left to the base to bind.
        if (!(viewHolder instanceof WishViewHolder)) {
            return;
        }
        WishViewHolder holder = (WishViewHolder) viewHolder;
        // Only one branch runs for each row, so each holder uses just the tile field its
        // constructor filled for that type.
        if(viewType == WishItemType.TYPE_SPECIAL) {
            // This cast relies on the item at this position being a MyWishModel, which
            // _getItemViewType already checked was non-null before choosing this type.
            final MyWishListModel.MyWishModel  mMyWishModel = getItem(position, MyWishListModel.MyWishModel.class);
            holder.tile_title.setText(mMyWishModel.title);
            holder.goods_count.setText(mMyWishModel.total);
            holder.mWishSpecialTileView.setWishModel(mMyWishModel);
            // A fresh listener is set on every bind so it captures this position's model, and a
            // recycled tile opens the current item's link rather than an earlier one's.
            holder.mWishSpecialTileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUtils.openSchemeNew(mActivity, mMyWishModel.schemeUrl);
                }
            });
        } else if(viewType == WishItemType.TYPE_NORMAL) {
            // This branch mirrors the special one but drives the normal tile view.
            final MyWishListModel.MyWishModel  mMyWishModel = getItem(position, MyWishListModel.MyWishModel.class);
            holder.tile_title.setText(mMyWishModel.title);
            holder.goods_count.setText(mMyWishModel.total);
            holder.mWishNormalTileView.setWishModel(mMyWishModel);
            holder.mWishNormalTileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUtils.openSchemeNew(mActivity, mMyWishModel.schemeUrl);
                }
            });
        }


    }

    @Override
    public int _getItemViewType(int position) {
        // When the item is null or its showType is neither 1 nor 2, 9 (TYPE_UNKNOW) is returned
        // and the base builds and hides its row.
        int itemType = 9;
        MyWishListModel.MyWishModel mBaseMessage = getItem(position, MyWishListModel.MyWishModel.class);
        // For example, showType 2 gives TYPE_NORMAL (12), and showType 1 gives TYPE_SPECIAL (11).
        if (mBaseMessage != null) {
        /* 类型为心愿专题时候*/
            if (1 == mBaseMessage.showType) {
                itemType = WishItemType.TYPE_SPECIAL;
            } else if (2 == mBaseMessage.showType) {
                itemType = WishItemType.TYPE_NORMAL;
            }
        }

        return itemType;
    }

    /**
     * Adds the two wish types to those inherited from ItemType; 11 and 12 are the only values the
     * create and bind methods here check.
     */
    public static class WishItemType extends ItemType{
        /**
         * 心愿单专题
         */
        public static final int TYPE_SPECIAL = 11;
        /**
         * 普通心愿单
         */
        public static final int TYPE_NORMAL = 12;
    }

        /**
         * Only the fields for the given viewType are looked up: a special holder leaves
         * mWishNormalTileView null, and a normal holder leaves mWishSpecialTileView null.
         */
        public class WishViewHolder extends CommonViewHolder{

            public TextView tile_title;
            public TextView goods_count;
            private WishSpecialTileView mWishSpecialTileView;
            private WishNormalTileView mWishNormalTileView;

            public WishViewHolder(View v, int viewType) {
                super(v, viewType);
                // If a lookup throws, for example a cast on a view of the wrong class, the stack
                // trace is printed and the remaining fields stay null.
                try {
                    if (viewType == WishItemType.TYPE_SPECIAL) {

                        tile_title = (TextView) v.findViewById(R.id.tile_title);
                        goods_count = (TextView) v.findViewById(R.id.goods_count);
                        mWishSpecialTileView = (WishSpecialTileView) v.findViewById(R.id.wish_special_view);
                    } else if (viewType == WishItemType.TYPE_NORMAL) {
                        tile_title = (TextView) v.findViewById(R.id.tile_title);
                        goods_count = (TextView) v.findViewById(R.id.goods_count);
                        mWishNormalTileView = (WishNormalTileView) v.findViewById(R.id.wish_normal_view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
}
