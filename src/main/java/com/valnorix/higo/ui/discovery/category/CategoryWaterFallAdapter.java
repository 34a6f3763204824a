/*
 * Extends the common waterfall adapter with three category item types, each rendered as a
 * full-width ViewContainer filled with generated child views. _getItemViewType reads show_type
 * from each CommonMessageModel, which the three list models preset in their constructors. Creation
 * and binding try the parent adapter first and only handle types it does not build. Binding clears
 * the recycled container, sets its divider mode, width and column count, then adds one child view
 * per model entry, passing each child its index and the adapter position.
 */
package com.valnorix.higo.ui.discovery.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.ui.main.common.CommonWaterFallAdapter;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;

public class CategoryWaterFallAdapter extends CommonWaterFallAdapter {
    public CategoryWaterFallAdapter(Context context) {
        super(context);
    }


    /**
     * The values 10, 12 and 13 must match the show_type set by ModelTopCategoryList,
     * ModelSubCategoryList and ModelHotWordsList.
     */
    public static class CategoryItemType extends CommonWaterFallAdapter.ItemType {
        public static final int TYPE_TOP_CATEGORY = 10;//热门分类
        public static final int TYPE_SUB_CATEGORY = 12;//子分类
        public static final int TYPE_HOT_WORD = 13;//延伸。搜索热词
    }

    /**
     * All three category types inflate the same layout, so every branch looks up the same
     * container id.
     */
    public class CategoryViewHolder extends CommonViewHolder {
        public ViewContainer topCategoryContainer;

        public CategoryViewHolder(View view, int itemType) {
            super(view, itemType);
            try {
                if (itemType == CategoryItemType.TYPE_TOP_CATEGORY) {
                    topCategoryContainer = (ViewContainer) view.findViewById(R.id.water_tile_top_category);
                } else if (itemType == CategoryItemType.TYPE_SUB_CATEGORY) {
                    topCategoryContainer = (ViewContainer) view.findViewById(R.id.water_tile_top_category);
                } else if (itemType == CategoryItemType.TYPE_HOT_WORD) {
                    //搜索热词
                    topCategoryContainer = (ViewContainer) view.findViewById(R.id.water_tile_top_category);


                }
            } catch (Exception e) {
                // A failed lookup or cast is only logged, leaving topCategoryContainer null for
                // the later bind.
                e.printStackTrace();
            }
        }

    }

    @Override
    public HigoWaterFallViewAdapter.ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent builds the common types; a non-null holder means the type is not a category
        // type.
        HigoWaterFallViewAdapter.ViewHolder viewHolder = super._onCreateViewHolder(parent, viewType);
        if (viewHolder != null) {
            return viewHolder;
        }
        if (viewType == CategoryItemType.TYPE_TOP_CATEGORY) {//热门分类
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.water_tile_top_category, parent, false);
            // 设置显示样式
            BaseWaterFallView.MLSGridLayoutManagerParams params = new BaseWaterFallView.MLSGridLayoutManagerParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Spans the whole row of the grid instead of taking one column.
            params.setFullSpan(true);
            params.setNeedSpan(false);
            view.setLayoutParams(params);
            viewHolder = new CategoryViewHolder(view, viewType);
        } else if (viewType == CategoryItemType.TYPE_SUB_CATEGORY) {//项目分类列表
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.water_tile_top_category, parent, false);
            // 设置显示样式
            BaseWaterFallView.MLSGridLayoutManagerParams params = new BaseWaterFallView.MLSGridLayoutManagerParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            params.setNeedSpan(false);
            view.setLayoutParams(params);
            viewHolder = new CategoryViewHolder(view, viewType);
        } else if (viewType == CategoryItemType.TYPE_HOT_WORD) {//热词搜索
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.water_tile_top_category, parent, false);
            // 设置显示样式
            BaseWaterFallView.MLSGridLayoutManagerParams params = new BaseWaterFallView.MLSGridLayoutManagerParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            params.setNeedSpan(false);
            view.setLayoutParams(params);
            viewHolder = new CategoryViewHolder(view, viewType);
        }
        // Returns null when neither the parent nor this class knows the view type.
        return viewHolder;
    }

    @Override
    public void _onBindViewHolder(HigoWaterFallViewAdapter.ViewHolder holder, int position, int itemType) {
        super._onBindViewHolder(holder, position, itemType);
        // Holders the parent built for the common types are not CategoryViewHolders and need no
        // further binding here.
        if (!(holder instanceof CategoryViewHolder)) {
            return;
        }
        CategoryViewHolder hd = (CategoryViewHolder) holder;
        if (itemType == CategoryItemType.TYPE_TOP_CATEGORY) {
            ModelTopCategoryList top_category_list = getItem(position, ModelTopCategoryList.class);
            // Holders are recycled, so the children of the previous item are removed before new
            // ones are added.
            hd.topCategoryContainer.removeAllViews();
            hd.topCategoryContainer.hasDivider = 1;
            hd.topCategoryContainer.setDividerWid(DisplayUtil.dip2px(mContext, 5));
            hd.topCategoryContainer.columns = 2;
            // top_category must be non-null; with 5 entries the container gets 6 children, the
            // last being the "more" tile.
            for (int i = 0; i < top_category_list.top_category.size(); i++) {
                ViewTopCategory viewTopCategory = new ViewTopCategory(mContext);
                viewTopCategory.setData(top_category_list.top_category.get(i), i, position);
                hd.topCategoryContainer.addView(viewTopCategory);
            }
            // The "more" tile is added after the list even when top_category is empty.
            ViewTopCategoryMore moreTopCategory = new ViewTopCategoryMore(mContext, position);
            hd.topCategoryContainer.addView(moreTopCategory);
        } else if (itemType == CategoryItemType.TYPE_SUB_CATEGORY) {
            ModelSubCategoryList sub_category_list = getItem(position, ModelSubCategoryList.class);
            hd.topCategoryContainer.removeAllViews();
            // Sub-category grids use divider mode 2, a 1dp divider, 3 columns and the background
            // color for dividers.
            hd.topCategoryContainer.hasDivider = 2;
            hd.topCategoryContainer.dividerWid = (DisplayUtil.dip2px(mContext, 1));
            hd.topCategoryContainer.columns = 3;
            hd.topCategoryContainer.dividerColor = R.color.background_color;
            for (int i = 0; i < sub_category_list.sub_category.size(); i++) {
                ViewSubCategory viewSubCategory = new ViewSubCategory(mContext);
                // Each child also receives the list's floor value, which defaults to 0.
                viewSubCategory.setData(sub_category_list.sub_category.get(i), sub_category_list.floor, i, position);
                hd.topCategoryContainer.addView(viewSubCategory);
            }
        } else if (itemType == CategoryItemType.TYPE_HOT_WORD) {
            ModelHotWordsList hot_words_list = getItem(position, ModelHotWordsList.class);
            hd.topCategoryContainer.removeAllViews();
            // Hot words use the same divider settings as sub-categories but lay out in 2 columns.
            hd.topCategoryContainer.hasDivider = 2;
            hd.topCategoryContainer.dividerWid = (DisplayUtil.dip2px(mContext, 1));
            hd.topCategoryContainer.dividerColor = R.color.background_color;
            hd.topCategoryContainer.columns = 2;
            for (int i = 0; i < hot_words_list.hot_words.size(); i++) {
                ViewHotWord mViewHotWord = new ViewHotWord(mContext);
                // The adapter position is passed as the block, which ViewHotWord uses in its click
                // tracking.
                mViewHotWord.setData(hot_words_list.hot_words.get(i), i, position);
                hd.topCategoryContainer.addView(mViewHotWord);
            }

        }
    }

    @Override
    public int _getItemViewType(int position) {
        CommonMessageModel mBaseMessage = getItem(position, CommonMessageModel.class);
        // A position whose item is missing or not a CommonMessageModel falls back to type 9.
        int type = mBaseMessage == null ? 9 : mBaseMessage.show_type;
        return type;
    }
}
