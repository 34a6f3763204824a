/*
 * Goods detail section that lists related shows in a single horizontal scrolling row. It starts
 * hidden. setData stores the goods id, total and list, creates the recycler and becomes visible
 * only when the list is non-empty. It hides the "more" row when there are 10 or fewer shows. A new
 * adapter is created on every call but attached only if a recycler exists. Tapping the "more" row
 * opens the full related shows page.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.home.home_new.GoodInfoHorizontalRecyclerViewAdapter;
import com.valnorix.higo.ui.home.home_new.MyRecyclerView;
import com.valnorix.higo.ui.home.home_new.SpaceItemDecoration;
import com.valnorix.higo.ui.main.BaseActivity;

import java.util.List;

public class ViewGoodInfoShows extends LinearLayout {
    private TextView message;
    private LinearLayout ll;
    private Activity activity;
    private String good_id;
    private List<GoodsItemInfoModel.RelatedShows> relatedShowses;
    private GoodInfoHorizontalRecyclerViewAdapter recyclerViewAdapter;
    private MyRecyclerView horizontalRecyclerView;
    private GoodsItemInfoModel.Approve approve;
    private int total;

    public ViewGoodInfoShows(Context context) {
        super(context);
        initView(context);
    }

    public ViewGoodInfoShows(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Stored as a plain Activity but cast to BaseActivity when the "more" row is tapped.
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.view_goodinfo_shows, this, true);
        message = (TextView) findViewById(R.id.message);
        ll = (LinearLayout) findViewById(R.id.ll);
        // Stays hidden until setData finds at least one related show.
        setVisibility(GONE);
    }

    private void updateView() {

    }

    public void setData(GoodsItemInfoModel mGoodsItemInfoModel) {
        if (mGoodsItemInfoModel != null) {

            good_id = mGoodsItemInfoModel.goods_id;
            total = mGoodsItemInfoModel.related_shows_total;
            approve = mGoodsItemInfoModel.approve;
            relatedShowses = mGoodsItemInfoModel.related_shows;

            // Each call with a non-empty list builds a fresh recycler that replaces the one in the
            // container.
            if(relatedShowses!=null&&relatedShowses.size()>0){
                setVisibility(VISIBLE);
                initRecyclerView();
            }

            //相关穿搭不超过10个，隐藏更多按钮
            if(relatedShowses == null || relatedShowses.size() <=10){
                // With exactly 10 shows the row is hidden; with 11 it keeps its layout visibility.
                // Nothing here sets it visible again, so once hidden it stays hidden on later
                // calls.
                ll.setVisibility(View.GONE);
            }

            recyclerViewAdapter = new GoodInfoHorizontalRecyclerViewAdapter(activity, mGoodsItemInfoModel, total, good_id);

            // The recycler is null if no non-empty list has ever been bound; the new adapter is
            // then left unattached.
            if (horizontalRecyclerView != null) {
                horizontalRecyclerView.setAdapter(recyclerViewAdapter);
                recyclerViewAdapter.setContents(relatedShowses);
            }

            ll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityGoodInfoShows.open(good_id, (BaseActivity) activity);
                }
            });
        }
    }

    private void initRecyclerView() {
        FrameLayout container = (FrameLayout) findViewById(R.id.tag_recyclerView_container);

        horizontalRecyclerView = new MyRecyclerView(activity);
        final float scale = activity.getResources().getDisplayMetrics().density;
        // Converts 270dp to pixels with rounding: at density 3, 810.5 becomes 810.
        final int minHeight = (int) (270 * scale + 0.5f);
        ViewGroup.LayoutParams rc_params = container.getLayoutParams();
        rc_params.height = minHeight;
        container.setLayoutParams(rc_params);
        // One span with every item taking span 1, laid out horizontally, gives a single scrolling
        // row.
        GridLayoutManager manager = new GridLayoutManager(activity, 1);
        manager.setOrientation(GridLayoutManager.HORIZONTAL);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        horizontalRecyclerView.setLayoutManager(manager);
        int spacing = getResources().getDimensionPixelSize(R.dimen.edit_sheet_vg_container_padding_left_right);
        horizontalRecyclerView.addItemDecoration(new SpaceItemDecoration(spacing));

        horizontalRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Clears the old recycler so repeated setData calls do not stack lists in the container.
        container.removeAllViews();
        container.addView(horizontalRecyclerView);
    }
}
