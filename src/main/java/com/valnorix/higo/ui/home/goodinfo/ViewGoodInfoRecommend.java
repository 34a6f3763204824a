/*
 * Shows a goods page's related goods as a row of item views, or hides itself when there are none.
 * setData rebuilds the container's children and two parallel lists, one item view and one goods id
 * per related entry. setListener walks those lists by index to route each tap to a listener or
 * back to the item, so it only reaches items built by an earlier setData; release undoes both.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.widget.custom_viewgroup.SuperViewContainer;

import java.util.ArrayList;

public class ViewGoodInfoRecommend extends LinearLayout {

    /** Told which recommended goods was tapped, in place of the item opening it itself. */
    public interface RecommendListener {
        void onRecommendClick(String gid);
    }

    private Context context;
    private BaseActivity activity;

    /**
     * Kept index-aligned with recommendIds: entry i is the view built for goods id i.
     */
    private ArrayList<ViewGoodInfoRecommendItem> viewGoodInfoRecommendItems = new ArrayList<>();
    private ArrayList<String> recommendIds = new ArrayList<>();

    public ViewGoodInfoRecommend(Context context) {
        super(context);
        initView(context);
    }

    public ViewGoodInfoRecommend(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The cast throws ClassCastException if this view is created with a context that is not a
        // BaseActivity.
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.layout_goodinfo_recommend, this);

        this.context = context;
    }

    public void setData(GoodsItemInfoModel goodsItemInfoModel, Activity activity1) {
        // A null or empty id list hides the section and returns before clearing, so earlier items
        // and lists stay as they were.
        if (goodsItemInfoModel.goods_related.goods_ids == null || goodsItemInfoModel.goods_related.goods_ids.size() == 0) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        SuperViewContainer container = (SuperViewContainer) findViewById(R.id.container);
        // Clearing first lets setData run again without piling up items; both lists are reset
        // alongside so their indexes keep matching.
        container.removeAllViews();

        viewGoodInfoRecommendItems.clear();
        recommendIds.clear();
        for (int i = 0; i < goodsItemInfoModel.goods_related.goods_ids.size(); i++) {
            ViewGoodInfoRecommendItem itemView = new ViewGoodInfoRecommendItem(activity1);
            itemView.setData(goodsItemInfoModel.goods_related.goods_ids.get(i));
            container.addView(itemView);

            viewGoodInfoRecommendItems.add(itemView);
            recommendIds.add(goodsItemInfoModel.goods_related.goods_ids.get(i).goods_id);
        }

    }

    /** Call after setData: taps on the items shown go to the listener (null: the items open the goods). */
    public void setListener(final RecommendListener listener) {
        for (int i = 0; i < viewGoodInfoRecommendItems.size(); i++) {
            // A final local per pass lets each anonymous listener report its own id; the third
            // item reports recommendIds.get(2).
            final String gid = recommendIds.get(i);
            ViewGoodInfoRecommendItem item = viewGoodInfoRecommendItems.get(i);
            item.setOnClickListener(listener == null ? item : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRecommendClick(gid);
                }
            });
        }
    }

    /** Lets go of the items (and their listener) when the page goes away. */
    public void release() {
        // Detaching first drops the anonymous listeners, and with them the caller's listener,
        // before the items are discarded.
        setListener(null);
        viewGoodInfoRecommendItems.clear();
        recommendIds.clear();
        ((SuperViewContainer) findViewById(R.id.container)).removeAllViews();
    }
}
