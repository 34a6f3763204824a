package com.valnorix.higo.ui.home.goodinfo;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.widget.custom_viewgroup.SuperViewContainer;

import java.util.ArrayList;

public class ViewGoodInfoRecommend extends LinearLayout {
    private Context context;
    private BaseActivity activity;

    private ArrayList<ViewGoodInfoRecommendItem> viewGoodInfoRecommendItems = new ArrayList<>();

    public ViewGoodInfoRecommend(Context context) {
        super(context);
        initView(context);
    }

    public ViewGoodInfoRecommend(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.layout_goodinfo_recommend, this);

        this.context = context;
    }

    public void setData(GoodsItemInfoModel goodsItemInfoModel, Activity activity1) {
        if (goodsItemInfoModel.goods_related.goods_ids == null || goodsItemInfoModel.goods_related.goods_ids.size() == 0) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        SuperViewContainer container = (SuperViewContainer) findViewById(R.id.container);

        viewGoodInfoRecommendItems.clear();
        for (int i = 0; i < goodsItemInfoModel.goods_related.goods_ids.size(); i++) {
            ViewGoodInfoRecommendItem itemView = new ViewGoodInfoRecommendItem(activity1);
            itemView.setData(goodsItemInfoModel.goods_related.goods_ids.get(i));
            container.addView(itemView);

            viewGoodInfoRecommendItems.add(itemView);
        }

    }
}
