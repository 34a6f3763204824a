/*
 * Shows a category's brand items under group names in an ExpandableListView, beside a strip of
 * group-name tags that jumps the list to a group. The base constructor runs initViews first, which
 * finds the views and installs listeners. Only afterwards does this constructor take the groups
 * from the category, fill the adapter, expand every group and build the tags. Child taps go
 * through FilterView.onItemClick, so the category decides the selection and the adapter is redrawn
 * after the callback is told.
 */
package com.valnorix.higo.ui.filter.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.filter.adapter.FilterBrandAdapter;
import com.valnorix.higo.ui.filter.entity.FilterCategory;
import com.valnorix.higo.ui.filter.model.FilterItem;
import com.valnorix.higo.utils.DisplayUtil;

import java.util.List;

public class BrandFilterView extends FilterView {
    List<FilterItem> mGroupFilters ;
    FilterBrandAdapter mAdapter;
    ExpandableListView mListview;
    private LinearLayout layout_tags;   //放置品牌分类ABCD 的容器
    /**
     * Holds the first visible flat position from onScroll; flat positions count group headers as
     * well as children.
     */
    protected int lastPosition = 0;

    public BrandFilterView(
            ViewGroup container,
            FilterCategory category,
            FilterCallback callback
    ) {
        super(R.layout.filter_brand_container, container, category, callback);
        // Same list the base constructor stored in mItems; the listeners read it only when an
        // event arrives, which is after construction.
        mGroupFilters = mCategory.mItems ;
        mAdapter = new FilterBrandAdapter(mContext, mGroupFilters);


        mListview.setAdapter(mAdapter);
        // Every group is expanded once here, and the group click listener keeps them open.
        for(int i=0; i < mGroupFilters.size(); i++){
            mListview.expandGroup(i);
        }
        addTagsView();
    }

    @Override
    protected void initViews() {
        mListview = findView(R.id.listView);
        layout_tags = findView(R.id.layout_tags);

        mListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Consuming the click skips the list's default expand or collapse, so groups stay
                // expanded.
                return true;
            }
        });


        mListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Looks the item up by the same group and child indices in mGroupFilters, so the
                // adapter must present groups and children in that order.
                onItemClick(mGroupFilters.get(groupPosition).subItems.get(childPosition));
                return true;
            }
        });

        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                lastPosition = i ;

            }
        });
    }

    @Override
    protected void onFilterChanged() {
        super.onFilterChanged();
        // The base call notifies the callback first; refreshing afterwards redraws the rows with
        // the category's new selection state.
        mAdapter.notifyDataSetChanged();
    }



    //add 添加的每一个cate 的div
    private void addTagsView() {
        //每次都清空,避免重复添加
        layout_tags.removeAllViews();
        //text 的属性
        int pad = DisplayUtil.dip2px(mContext, 10);    //每个cate名称 2边的padding
        int hight = DisplayUtil.dip2px(mContext,13);   //每个cate名称 高
        //循环添加
        for (int i = 0; i < mGroupFilters.size(); i++) {
            //控件
            TextView textView = new TextView(mContext);
            textView.setText(mGroupFilters.get(i).groupName);
            textView.setTextColor(mContext.getResources().getColor(R.color.black));
            // A bare number here is in scaled pixels, unlike the padding and height above, which
            // are converted from dp to pixels.
            textView.setTextSize(10);
            textView.setLineSpacing(0, 0);
            textView.setPadding(pad, 0, pad, 0);
            //外部容器
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, hight);
            params.topMargin = 0;
            params.bottomMargin = 0;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            //添加
            layout_tags.addView(textView, params);
            // The listener needs an effectively final copy of the loop index: the third tag
            // captures 2 and moves the list's selection to group 2.
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    mListview.setSelectedGroup(finalI);
                }
            });

        }
    }

}
