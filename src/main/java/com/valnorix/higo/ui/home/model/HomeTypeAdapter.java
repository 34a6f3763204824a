/*
 * Feeds a ListView whose first row is a four-column category grid and whose later rows are
 * collection boards. getView sends position 0 to getCategoryView, which builds a new RecyclerView
 * grid backed by the inner CategoryAdapter. Every later position p goes to getBroadView with the
 * board at index p - 1. CategoryAdapter binds each category's name, colour, like count and hot
 * icon, and its click handler opens the category url and logs a click event. All board rows share
 * one RecycledViewPool created in the constructor.
 */
package com.valnorix.higo.ui.home.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.home.home_new.HomeTypeBoardView;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;

import java.util.List;

public class HomeTypeAdapter extends BaseAdapter {
    /**
     * Column count, used for the grid span, for each cell's share of the screen width and for
     * finding the first cell of each row.
     */
    public static final int COLUMN_NUM = 4;
    private List<ListModel> collectionModelList;
    private List<HomeTypeCollectionModel.Data.CategoriesModel> categories;
    private BaseActivity activity;
    private LayoutInflater inflater;
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Board rows compute their floor as position / size + 1, so size must be non-zero. With size
     * 5, position 12 gives floor 3.
     */
    private int size;      //一楼有多少个碎片


    public HomeTypeAdapter(List<ListModel> collectionModelList, List<HomeTypeCollectionModel.Data.CategoriesModel> categories, BaseActivity activity, int size) {
        this.collectionModelList = collectionModelList;
        this.categories = categories;
        this.activity = activity;
        this.size = size;
        inflater = LayoutInflater.from(this.activity);
        recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public int getCount() {
        // Counts the boards plus row 0, which is the category grid.
        return collectionModelList == null ? 0 : collectionModelList.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types: index 0 for the category grid and 1 for every board row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (position == 0) {
            view = getCategoryView(view, categories);
        } else {
            // Shifts by one because row 0 is the grid, so row 1 shows the first board.
            ListModel listModel = collectionModelList.get(position - 1);
            view = getBroadView(view, listModel, position);
        }
        return view;
    }


    /**
     * Ignores the recycled view and inflates a new layout, adapter and GridLayoutManager on every
     * call, so the grid is rebuilt whenever row 0 is drawn.
     */
    private View getCategoryView(View view, List<HomeTypeCollectionModel.Data.CategoriesModel> categories) {
        LinearLayout lvCategoryView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_category_view, null);
        RecyclerView rvCategory = (RecyclerView) lvCategoryView.findViewById(R.id.recycler_view);
        CategoryAdapter categoryAdaper = new CategoryAdapter(activity, categories);
        rvCategory.setAdapter(categoryAdaper);
        rvCategory.setOverScrollMode(View.OVER_SCROLL_NEVER);//去掉边界阴影
        GridLayoutManager layoutManager = new GridLayoutManager(activity, COLUMN_NUM);
        rvCategory.setLayoutManager(layoutManager);
        // setContents is called only for a non-empty list. getItemCount counts the list given to
        // the constructor, while _onBindViewHolder reads items through the base adapter's getItem.
        if (categories != null && categories.size() > 0) {
            categoryAdaper.setContents(categories);
            categoryAdaper.notifyDataSetChanged();
        }
        // The container takes no clicks or long clicks; taps are handled by the listener that
        // _onBindViewHolder sets on each cell.
        lvCategoryView.setClickable(false);
        lvCategoryView.setLongClickable(false);
        return lvCategoryView;
    }


    private View getBroadView(View view, ListModel listModel, int position) {
        HomeTypeBoardView boardInfoView;
        if (view == null || (!(view instanceof HomeTypeBoardView))) {
            boardInfoView = new HomeTypeBoardView(activity);
        } else {
            boardInfoView = (HomeTypeBoardView) view;
        }
        // Every board view gets the same pool, so their inner lists can share recycled item views.
        boardInfoView.setRecycledViewPool(recycledViewPool);
        // The position passed is the ListView row, which is one more than the board's index in
        // collectionModelList.
        boardInfoView.setInfo(listModel, position / size + 1, position);
        return boardInfoView;
    }

    /**
     * Adapter for the category grid; it creates and binds cells through the underscore-prefixed
     * methods of HigoWaterFallViewAdapter and reports its size from its own categories field.
     */
    public class CategoryAdapter extends HigoWaterFallViewAdapter {
        protected Context mContext;
        private List<HomeTypeCollectionModel.Data.CategoriesModel> categories;

        public CategoryAdapter(Context context, List<HomeTypeCollectionModel.Data.CategoriesModel> categories) {
            mContext = context;
            this.categories = categories;
        }

        @Override
        public ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.home_type_category_view_item_layout, null);
            return new CommonViewHolder(view);
        }

        @Override
        public void _onBindViewHolder(final ViewHolder h, final int position, int viewTypeID) {
            final CommonViewHolder holder = ((CommonViewHolder) h);
            // Looks the item up through the base adapter; a null result leaves the cell unbound.
            final HomeTypeCollectionModel.Data.CategoriesModel categoriesModel = getItem(position, HomeTypeCollectionModel.Data.CategoriesModel.class);
            if (categoriesModel != null) {
                holder.tvName.setText(categoriesModel.name);
                if (!TextUtils.isEmpty(categoriesModel.color)) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse; an empty color keeps the current text colour.
                    holder.tvName.setTextColor(Color.parseColor(categoriesModel.color));
                }
                // String concatenation turns the count into text.
                holder.tvLikeNum.setText("" + categoriesModel.like_count);
                // Computes the hot icon's right margin as (cell width - name width) / 2 - 17 dp,
                // where the cell width is a quarter of AppInfo.width. For example, with a 1080 px
                // screen, a 90 px name and 17 dp worth 51 px, the result is (270 - 90) / 2 - 51 =
                // 39.
                int hotIvPadding = (int) ((AppInfo.width / (double) COLUMN_NUM - DisplayUtil.getTextViewWidth(holder.tvName, categoriesModel.name)) / 2 - DisplayUtil.dip2px(mContext, 17.0f));
                RelativeLayout.LayoutParams hotIvLp = (RelativeLayout.LayoutParams) holder.ivHot.getLayoutParams();
                // A negative result, which happens when the name nearly fills the cell, is clamped
                // to 0.
                hotIvLp.setMargins(0, 0, hotIvPadding <= 0 ? 0 : hotIvPadding, 0);
                // Bold is set when is_bold is 1 and is not reset otherwise.
                if (categoriesModel.is_bold == 1) {
                    holder.tvName.setTypeface(Typeface.DEFAULT_BOLD);
                }
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                if (categoriesModel.is_hot == 1) {
                    holder.ivHot.setVisibility(View.VISIBLE);
                } else {
                    holder.ivHot.setVisibility(View.INVISIBLE);
                }
                // Positions 0, 4, 8 and so on start a row of four, and those cells hide their
                // divider.
                if (position % COLUMN_NUM == 0) {
                    holder.divideLine.setVisibility(View.GONE);
                }
                final View.OnClickListener commonItemClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When FastClickUtils.check returns false, the handler neither opens the
                        // url nor logs.
                        if(FastClickUtils.check()){
                            final String category_id = categoriesModel.category_id;
                            SchemeUtils.openSchemeNew(activity, categoriesModel.url);
                            // A null name becomes the text "null" through concatenation.
                            String keyword = "" + categoriesModel.name;
                            // The click event is logged only when a category id is present, with
                            // the cell position in the spm and the id and keyword in the context.
                            if (!TextUtils.isEmpty(category_id)) {
                                BIUtils.create()
                                        .actionClick()
                                        .setPage(
                                                BIBuilder.create()
                                                        .name("A_CategoryInfo")
                                                        .build())
                                        .setSpm(
                                                BIBuilder.createSpm("A_CategoryInfo", "position", position)
                                        )
                                        .setCtx(
                                                CTXBuilder.newSingle("category_id", category_id, "keyword", keyword)
                                        )
                                        .execute();
                            }
                        }
                    }
                };


                holder.layout.setOnClickListener(commonItemClickListener);
            }
        }

        @Override
        public int _getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            // A null list gives zero cells.
            return categories != null ? categories.size() : 0;
        }


        public class CommonViewHolder extends ViewHolder {
            public View layout;
            public View divideLine;
            public TextView tvName;
            public TextView tvLikeNum;
            public ImageView ivHot;

            public CommonViewHolder(View itemView) {
                super(itemView);
                layout = itemView.findViewById(R.id.itemView);
                divideLine = itemView.findViewById(R.id.divide_line);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                tvLikeNum = (TextView) itemView.findViewById(R.id.tv_like_num);
                ivHot = (ImageView) itemView.findViewById(R.id.ivHot);
            }
        }
    }
}
