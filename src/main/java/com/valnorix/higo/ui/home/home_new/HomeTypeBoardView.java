/*
 * Shows one collection board: a cover image scaled to the screen width, a title, a description, a
 * goods count, an optional sale mark and a horizontally scrolling grid of the collection's goods.
 * The layout is inflated once in the constructors. Each call to setInfo binds a ListModel, builds
 * a fresh RecyclerView and HorizontalRecyclerViewAdapter through initRecyclerView, and sets a
 * click handler on the whole board that opens the collection URL and logs a BI click event.
 * setPageName, setModuleName and setRecycledViewPool only take effect on the next setInfo call, so
 * callers set them first.
 */
package com.valnorix.higo.ui.home.home_new;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.home.model.ListModel;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.squareup.picasso.ImageWrapper;

/**
 * 橱窗
 */
public class HomeTypeBoardView extends FrameLayout {

    /**
     * A new instance replaces this one on every initRecyclerView call, so it only holds the grid
     * of the most recent setInfo.
     */
    private MyRecyclerView horizontalRecyclerView;
    private HorizontalRecyclerViewAdapter recyclerViewAdapter;
    private ImageView image_one;
    private ImageView sale_mark;
    private TextView tvBoard;
    private TextView tvDesc;
    private TextView tvGoodsCount;
    /**
     * Set by casting the context in the one- and two-argument constructors, so those need an
     * Activity context. It is used for the recycler, its layout manager, the adapter and the
     * board's navigation.
     */
    private Activity activity;
    private String pageName;
    private String moduleName;
    /**
     * Optional shared pool set from outside; null leaves each recycler with its own pool.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;

    public HomeTypeBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HomeTypeBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        init(context);
    }

    public HomeTypeBoardView(Context context) {
        super(context);
        activity = (Activity) context;
        init(context);
    }

    /**
     * Looks up the child views once, so setInfo can rebind them many times without searching the
     * layout again.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_home_type_borad, this, true);
        image_one = (ImageView) findViewById(R.id.image_one);
        sale_mark = (ImageView) findViewById(R.id.sale_mark);
        tvBoard = (TextView) findViewById(R.id.tv_board);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvGoodsCount = (TextView) findViewById(R.id.goods_count_text);

    }

    /**
     * Builds a new horizontal grid for count goods and swaps it into the container, sizing the
     * container to one or two rows.
     */
    private void initRecyclerView(int count) {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.tag_recyclerView_container);
        horizontalRecyclerView = new MyRecyclerView(activity);
        // Converts 200dp to pixels, rounding to the nearest pixel; at density 3.0 this is 200 * 3
        // + 0.5 = 600.5, truncated to 600 px.
        int height = (int) ((200) * activity.getResources().getDisplayMetrics().density + 0.5f);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        // Up to 6 goods fit in one row of 200dp; 7 or more use two rows and twice the height, e.g.
        // 400dp. The adapter adds one extra "more" tile, so 7 goods give 8 cells across the two
        // rows.
        if (count < 7) {
            layoutParams.height = height;
        } else {
            layoutParams.height = 2 * height;
        }
        frameLayout.setLayoutParams(layoutParams);

        // The span count must match the row choice above, because with HORIZONTAL orientation each
        // span is one row.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, (count < 7) ? 1 : 2);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        // Every cell takes exactly one span, so the goods tiles and the final "more" tile fill the
        // grid cell by cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int p) {
                return 1;
            }
        });
        horizontalRecyclerView.setLayoutManager(layoutManager);
        int size = getResources().getDimensionPixelSize(R.dimen.photo_activity_space);
        horizontalRecyclerView.addItemDecoration(new SpaceItemDecoration(size));
        horizontalRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Clears the grid from any earlier setInfo call before adding the new one, so rebinding
        // never stacks two recyclers.
        frameLayout.removeAllViews();
        frameLayout.addView(horizontalRecyclerView);
        // The pool has to be attached here, on the new recycler, which is why setRecycledViewPool
        // must be called before setInfo.
        if (recycledViewPool != null)
            horizontalRecyclerView.setRecycledViewPool(recycledViewPool);
        recyclerViewAdapter = new HorizontalRecyclerViewAdapter(activity);
        if (horizontalRecyclerView != null)
            horizontalRecyclerView.setAdapter(recyclerViewAdapter);
    }

    /**
     * Binds listModel to the board. A null model changes nothing. Without goods, only the cover is
     * updated, and the texts, mark and click handler keep whatever an earlier call set.
     */
    public void setInfo(final ListModel listModel, final int page, final int listPosition) {
        if (listModel != null) {

            if (listModel.cover_image != null) {
                int width = AppInfo.width;
                int w = width;
                // Keeps a 375:250 aspect ratio at full screen width, e.g. a width of 1080 gives
                // 1080 * 250 / 375 = 720.
                int h = w * 250 / 375;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
                image_one.setLayoutParams(params);
                ImageWrapper.with(HiGo.getInstance()).load(listModel.cover_image.image_middle).into(image_one);
            } else {
                ImageWrapper.with(HiGo.getInstance()).load("").into(image_one);
            }

            // The grid, texts, mark and click handler are bound only when there is at least one
            // goods item.
            if (listModel.goods != null && listModel.goods.size() > 0) {
                initRecyclerView(listModel.goods.size());
                tvBoard.setText(listModel.title);
                tvDesc.setText(listModel.description);
                tvGoodsCount.setText(listModel.goods_count_text);
                if (!TextUtils.isEmpty(listModel.mark_url)) {
                    sale_mark.setVisibility(View.VISIBLE);
                    ImageWrapper.with(HiGo.getInstance()).load(listModel.mark_url).into(sale_mark);
                } else {
                    sale_mark.setVisibility(View.GONE);
                    ImageWrapper.with(HiGo.getInstance()).load("").into(sale_mark);
                }
                // Page and module names go to the adapter before its data, so that clicks on goods
                // log with the same names as the board.
                if (!TextUtils.isEmpty(pageName))
                    recyclerViewAdapter.setPageName(pageName);
                recyclerViewAdapter.setModuleName(moduleName);
                recyclerViewAdapter.setData(listModel);

                recyclerViewAdapter.notifyDataSetChanged();
                // The listener captures this call's listModel and replaces any listener set by an
                // earlier bind.
                setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (page >= 0 && listModel != null) {
                        }
                        if (listModel != null) {
                            SchemeUtils.openSchemeNew(activity, listModel.url);
                            // Logs under the configured page and module only when both are
                            // non-empty. Otherwise it falls back to the fixed
                            // "A_CategoryInfo"/"collectionCover" pair, and either way it sends the
                            // collection_id.
                            if ( !TextUtils.isEmpty(pageName) &&  !TextUtils.isEmpty(moduleName)) {
                                BIUtils.create()
                                        .actionClick()
                                        .setPage(BIBuilder.create().name(pageName).build())
                                        .setSpm(BIBuilder.createSpm(pageName, moduleName))
                                        .setCtx(CTXBuilder.create().kv("collection_id",listModel.collection_id).build()).execute();
                            }else{
                                BIUtils.create()
                                        .actionClick()
                                        .setPage(BIBuilder.create().name("A_CategoryInfo").build())
                                        .setSpm(BIBuilder.createSpm("A_CategoryInfo", "collectionCover"))
                                        .setCtx(CTXBuilder.create().kv("collection_id",listModel.collection_id).build()).execute();

                            }
                        }
                    }
                });
            }
        }
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Stored only; it is applied in initRecyclerView when setInfo next runs.
     */
    public void setRecycledViewPool(RecyclerView.RecycledViewPool recycledViewPool) {
        this.recycledViewPool = recycledViewPool;
    }
}
