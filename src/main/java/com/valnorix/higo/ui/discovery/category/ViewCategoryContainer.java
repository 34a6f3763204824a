/*
 * Rebuilds a category page from CategoryData. setData clears the inflated inner container and
 * appends sections in order: top categories, each sub-category group, then hot words. Each section
 * is a ViewContainer grid followed by a ViewEmptyFooter. A section whose list is null or empty is
 * skipped entirely. Every child view is built with the hosting BaseActivity as its context.
 */
package com.valnorix.higo.ui.discovery.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.cart.ViewEmptyFooter;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.DensityUtil;

public class ViewCategoryContainer extends LinearLayout{
    private LinearLayout container;
    private CategoryData data;
    private BaseActivity activity;
    public ViewCategoryContainer(Context context) {
        super(context);
        init(context);
    }

    public ViewCategoryContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    private void init(Context context){
        // The context is cast, so this view must be created with a BaseActivity context or
        // construction throws ClassCastException.
        activity = (BaseActivity)context;
        LayoutInflater.from(context).inflate(R.layout.view_discovery_container,this,true);
        container = (LinearLayout) this.findViewById(R.id.container);
    }
    public void setData(CategoryData data){
        // Clearing first means repeated setData calls replace the sections rather than stacking
        // them.
        container.removeAllViews();
        this.data = data;
        addTopCategories();
        addSubCategories();
        addHotWords();
    }

    private void addHotWords(){
        if(data==null||data.content==null || data.content.hotWords==null || data.content.hotWords.size()<=0){
            return;
        }
        // This local grid shadows the container field, which is why the page's inner layout is
        // reached through this.container.
        ViewContainer container = new ViewContainer(activity);
        container.columnCount = 2;
        container.rowHeight = DensityUtil.dip2px(activity, 1.0f);
        container.columnWidth = 1;
        for(int i = 0;i<data.content.hotWords.size();i++){
            ViewHotWord vtc = new ViewHotWord(activity);
            // The last argument numbers the section after the sub-category grids: with 2
            // sub-category groups it is 3, and with no sub-category array it is 1.
            vtc.setData(data.content.hotWords.get(i), i, data.content.subCategories == null ? 1 : data.content.subCategories.length + 1);
            container.addView(vtc);
        }
        this.container.addView(container);
        ViewEmptyFooter footer = new ViewEmptyFooter(activity);
        this.container.addView(footer);
    }
    private void addSubCategories(){
        if(data==null||data.content==null || data.content.subCategories==null || data.content.subCategories.length<=0){
            return;
        }
        for(int i = 0;i<data.content.subCategories.length;i++){
            ViewContainer container = new ViewContainer(activity);
            container.columnCount = 3;
            container.columnWidth = 1;
            container.rowHeight = DensityUtil.dip2px(activity, 1.0f);
            // A null group still adds an empty grid and a footer, so the section number stays tied
            // to the array index.
            if(data.content.subCategories[i]!=null){
                for(int j = 0;j<data.content.subCategories[i].length;j++){
                    ViewSubCategory vtc = new ViewSubCategory(activity);
                    // Passes the group index, the position within the group and the section number
                    // i + 1, so top categories are section 0 and group 0 is section 1.
                    vtc.setData(data.content.subCategories[i][j], i,j, i + 1);
                    container.addView(vtc);
                }
            }
            this.container.addView(container);
            ViewEmptyFooter footer = new ViewEmptyFooter(activity);
            this.container.addView(footer);
        }
    }
    private void addTopCategories(){
        if(data==null||data.content==null || data.content.topCategories==null || data.content.topCategories.size()<=0){
            return;
        }
        ViewContainer container = new ViewContainer(activity);
        int width = 1;
        container.columnWidth = width;
        container.rowHeight = DensityUtil.dip2px(activity, 1.0f);
        int columnCount = 2;
        container.columnCount = columnCount;
        for(int i = 0;i<data.content.topCategories.size();i++){
            ViewTopCategory vtc = new ViewTopCategory(activity);
            vtc.setData(data.content.topCategories.get(i), i, 0);
            container.addView(vtc);
        }
        // A ViewTopCategoryMore tile is appended after the last top category, in the same
        // two-column grid.
        ViewTopCategoryMore more = new ViewTopCategoryMore(activity, 0);
        container.addView(more);
        this.container.addView(container);
        ViewEmptyFooter footer = new ViewEmptyFooter(activity);
        this.container.addView(footer);
    }
}
