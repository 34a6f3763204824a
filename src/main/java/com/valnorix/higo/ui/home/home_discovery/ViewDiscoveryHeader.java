/*
 * A horizontally scrolling strip of category tiles. setData keeps the list and the page kind,
 * rebuilds one ViewCategory per entry inside childLayout, and can give the scroll view a 15dp
 * bottom margin. Each tile gets its list position and forWhat, which ViewCategory uses when
 * logging a tap.
 */
package com.valnorix.higo.ui.home.home_discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.DisplayUtil;

import java.util.List;

public class ViewDiscoveryHeader extends LinearLayout {

    private List<ModelCategory> modelCategories;

    private LinearLayout childLayout;
    
    private int forWhat;

    private BaseActivity activity;

    private HGHorizontalScrollView discoveryHeader;

    public ViewDiscoveryHeader(Context context) {
        super(context);
        initView(context);
    }

    public ViewDiscoveryHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_discovery_header, this);
        childLayout = (LinearLayout) findViewById(R.id.childLayout);
        discoveryHeader = (HGHorizontalScrollView) findViewById(R.id.discoveryHeader);
    }

    /**
     * The margin is only ever added. Passing false later leaves the earlier layout params in
     * place, and the new params set both dimensions to WRAP_CONTENT.
     */
    public void setData(List<ModelCategory> modelCategories, boolean isAddBottom,int forWhat) {
        this.modelCategories = modelCategories;
        this.forWhat = forWhat;
        initCategoryViews();
        if (isAddBottom) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = DisplayUtil.dip2px(activity, 15);
            discoveryHeader.setLayoutParams(layoutParams);

        }
    }

    private void initCategoryViews() {
        // Clearing first makes repeated setData calls replace the tiles instead of adding to them.
        childLayout.removeAllViews();
        for (ModelCategory m : modelCategories) {
            ViewCategory viewCategory = new ViewCategory(activity);
            // indexOf returns the first position whose element equals m, and that value becomes
            // the tile's analytics index.
            viewCategory.setData(m,modelCategories.indexOf(m),forWhat);
            childLayout.addView(viewCategory);
        }
    }

}
