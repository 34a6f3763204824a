/*
 * Shows a two-level category browser. loadCategory posts to "category/category_page". When the
 * response holds at least one major category, bindData builds one fixed-width header TextView per
 * major category in mContainer and selects the first. Selecting a header colors it red, logs a
 * click, and hands that category's sub-categories to SubCategoryAdapter to fill mListView. Tapping
 * a row logs a click and opens the row's url through SchemeUtils. mCategories and mHeadViews are
 * reset together by bindData before any header click can use them.
 */
package com.valnorix.higo.ui.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.category.CategoryModel.MajorCategoryModel.SubCategoryModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.schemel.SchemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页
 */
public class ActivityCategory extends BaseActivity {

    Toolbar toolbar;
    ListView mListView;
    LinearLayout mContainer;

    LayoutInflater mInflater;
    SubCategoryAdapter mAdapter;
    /**
     * Pixel width of every header, a quarter of AppInfo.width, so four headers span the screen;
     * for example, 1080 gives 270.
     */
    int headViewWidth;
    /**
     * Holds the headers in the same order as mCategories; header clicks walk this list to reset
     * every color.
     */
    List<TextView> mHeadViews = new ArrayList<>();

    List<CategoryModel.MajorCategoryModel> mCategories;

    // 分类面的父类选中和非选中颜色
    private int colorChecked;
    private int colorUnChecked;

    public static void open(Context context) {
        context.startActivity(new Intent(context, ActivityCategory.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPageName("A_Class");
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_category);
        // bindData later depends on mContainer, mListView and mAdapter, which are assigned in
        // initViews, not here.
        loadCategory();
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.setSubtitle("分类");
        // 分类页父类宽=屏幕宽/4
        headViewWidth = AppInfo.width / 4;

        //设置父类选中和非选中TextView的颜色
        colorChecked = getResources().getColor(R.color.common_red);
        colorUnChecked = getResources().getColor(R.color.common_666666);

        mAdapter = new SubCategoryAdapter(this);
        mListView = (ListView) findViewById(R.id.category_listview);
        mContainer = (LinearLayout) findViewById(R.id.category_container);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to mListView in this class, so position indexes the
                // adapter's items directly.
                SubCategoryModel model = mAdapter.getItem(position);
                // 子类点击日志
                BIUtils.create().actionClick().setPage("A_Class")
                        .setSpm(BIBuilder.createSpm("A_Class", "childCategroyList", position))
                        .setCtx(CTXBuilder.single("category_name", model.name)).execute();
                SchemeUtils.openSchemeNew(ActivityCategory.this,model.url);
            }
        });
    }

    /**
     * Needs a non-empty list because it reads element 0; loadCategory only calls it after checking
     * size() > 0.
     */
    private void bindData(List<CategoryModel.MajorCategoryModel> categories) {
        mCategories = categories;
        // Clearing both the container and mHeadViews lets a second bind replace the headers
        // instead of appending duplicates.
        mContainer.removeAllViews();
        mHeadViews.clear();
        for (CategoryModel.MajorCategoryModel category : categories) {
            addHeadView(category);
        }
        // 默认选中第一个分类
        TextView firstHead = mHeadViews.get(0);
        // Left padding is (header width − first header's text width) / 2. For example, 270 and 90
        // give 90 px. It is computed once, from the first header only.
        mListView.setPadding((int) ((headViewWidth - getTextLength(firstHead)) / 2), 0, 0, 0);
        selectHeadView(firstHead, categories.get(0));
    }

    /**
     * Returns the rendered width in pixels of the whole text using the view's own paint; padding
     * is not included.
     */
    public static float getTextLength(TextView mTvquan) {
        TextPaint FontPaint = mTvquan.getPaint();
        //取得字符串显示的长度
        float textLength = FontPaint.measureText(mTvquan.getText().toString());
        return textLength;
    }

    //创建分类的父类TextView
    private void addHeadView(final CategoryModel.MajorCategoryModel category) {
        // Inflating against mContainer without attaching produces layout params of the container's
        // type, whose width is then forced to headViewWidth before addView.
        final TextView textView = (TextView) mInflater.inflate(R.layout.item_category_head, mContainer, false);
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        params.width = headViewWidth;
        textView.setText(category.name);
        mHeadViews.add(textView);
        mContainer.addView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every header is greyed first, so after selectHeadView exactly one header is red.
                for (TextView headView : mHeadViews) {
                    headView.setTextColor(colorUnChecked);
                }
                selectHeadView(textView, category);
            }
        });
    }

    /**
     * Also runs for the default first selection in bindData, so a click event is logged at bind
     * time as well. indexOf relies on mCategories already being assigned.
     */
    private void selectHeadView(TextView headView, CategoryModel.MajorCategoryModel category) {
        // 父类点击日志
        BIUtils.create().actionClick().setPage("A_Class")
                .setSpm(BIBuilder.createSpm("A_Class", "categroyBar", mCategories.indexOf(category)))
                .setCtx(CTXBuilder.single("category_name", category.name)).execute();
        headView.setTextColor(colorChecked);
        //给ListView设置数据源
        mAdapter.setAll(category.subModels);
    }

    //从服务器获取数据
    private void loadCategory() {
        // onException does nothing, so a failed request leaves the page with no headers and an
        // empty list.
        APIWrapper.post(this, null, "category/category_page", new RequestListener<CategoryModel>() {
            @Override
            public void onException(RequestException e) {
            }

            @Override
            public void onComplete(CategoryModel result) {
                if (result != null && result.data != null && result.data.size() > 0) {
                    bindData(result.data);
                }
            }
        });
    }
}
