/*
 * Full-screen goods filter page opened from search, shop, brand or category pages. The static open
 * helpers put the source, an id or keyword, the current filters and extra conditions into the
 * intent. onCreate checks these values and loads filter groups from search/goods/searchFilters,
 * preselecting values from the incoming filters. Tapping a group in the left list shows that
 * group's filter view, which is created on first use and cached in mFilterViews. Apply collects
 * each group's key and value, logs them, posts a FilterEvent on EventBus and closes the page;
 * reset clears every group and keeps the page open.
 */
package com.valnorix.higo.ui.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.util.KeyboardUtils;
import com.valnorix.higo.im.util.NumberParser;
import com.valnorix.higo.ui.filter.adapter.FilterCategoryAdapter;
import com.valnorix.higo.ui.filter.entity.FilterCategory;
import com.valnorix.higo.ui.filter.model.SearchFilters;
import com.valnorix.higo.ui.filter.view.BrandFilterView;
import com.valnorix.higo.ui.filter.view.CategoryFilterView;
import com.valnorix.higo.ui.filter.view.CommonFilterView;
import com.valnorix.higo.ui.filter.view.FilterView;
import com.valnorix.higo.ui.filter.view.PriceFilterView;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FilterActivity extends BaseActivity implements View.OnClickListener, FilterView.FilterCallback {

    /**
     * Intent extra keys shared by open and onCreate.
     */
    private static final String EXTRA_PARAM = "param";
    private static final String EXTRA_SOURCE = "source";
    private static final String EXTRA_FILTERS = "filters";
    private static final String EXTRA_CONDITIONS = "conditions";

    /**
     * The source code decides which request parameters loadFilterCategory sends. 0 is the value
     * read when the extra is missing, and onCreate rejects it.
     */
    private static final int SOURCE_SEARCH = 1;
    private static final int SOURCE_SHOP = 2;
    private static final int SOURCE_BRAND = 3;
    private static final int SOURCE_CATEGORY = 4;

    /**
     * Filter views keyed by category key. This stays null until the filter groups load, then
     * getFilterItemsView fills it one view at a time.
     */
    private SparseArray<FilterView> mFilterViews;
    //筛选分类列表
    private ListView mListView;
    private FilterCategoryAdapter mCategoryAdapter;
    private List<FilterCategory> mCategories;
    //记录当前选中的分类
    private FilterCategory currentCategory;
    //每个分类的 Filter 视图的容器
    private RelativeLayout filterContainer;

    private String mParam;
    private int mSource;
    /**
     * mFilters starts as a copy of the incoming filters, used for preselection, and applyFilter
     * rebuilds it. mConditions is sent unchanged with the filter request.
     */
    private Map<String, String> mFilters;
    private Map<String, String> mConditions;
    private Context mContext;


    public static void openFromSearch(Context context, String param, Map<String, String> filters, Map<String, String> conditions) {
        open(context, param, SOURCE_SEARCH, filters, conditions);
    }

    /**
     * Shop callers pass no conditions, so the request carries only the shop id, the isShop flag
     * and v.
     */
    public static void openFromShop(Context context, String param, Map<String, String> filters) {
        open(context, param, SOURCE_SHOP, filters, null);
    }

    public static void openFromBrand(Context context, String param, Map<String, String> filters, Map<String, String> conditions) {
        open(context, param, SOURCE_BRAND, filters, conditions);
    }

    public static void openFromCategory (Context context, String param, Map<String, String> filters, Map<String, String> conditions) {
        open(context, param, SOURCE_CATEGORY, filters, conditions);
    }

    private static void open(Context context, String param, int source, Map<String, String> filters, Map<String, String> conditions) {
        Intent intent = new Intent(context, FilterActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_PARAM, param);
        // Null or empty maps become null extras, which onCreate handles.
        intent.putExtra(EXTRA_CONDITIONS, toHashMap(conditions));
        intent.putExtra(EXTRA_FILTERS, toHashMap(filters));
        context.startActivity(intent);
    }

    /**
     * Returns null for null or empty input and the same object when it is already a HashMap; any
     * other map is copied into a new HashMap so it can travel as a Serializable extra.
     */
    private static HashMap<String, String> toHashMap(Map<String, String> map) {
        if (map != null && map.size() != 0) {
            if (map instanceof HashMap) {
                return (HashMap<String, String>) map;
            }
            HashMap<String, String> res = new HashMap<String, String>(map.size());
            res.putAll(map);
            return res;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        closeActionShow();
        super.onCreate(savedInstanceState);

        mContext = this;

        mParam = getIntent().getStringExtra(EXTRA_PARAM);
        // A missing source extra reads as 0.
        mSource = getIntent().getIntExtra(EXTRA_SOURCE, 0);
        mFilters = new HashMap<>();
        // These raw HashMap casts rely on open having stored a HashMap or null under each key.
        Map<String, String> filters = (HashMap) getIntent().getSerializableExtra(EXTRA_FILTERS);
        mConditions = (HashMap) getIntent().getSerializableExtra(EXTRA_CONDITIONS);
        // Copying keeps mFilters non-null even when no filters were passed in.
        if (filters != null) {
            mFilters.putAll(filters);
        }
        // Without a param or with source 0 there is nothing to query, so the page shows a toast
        // and finishes before any layout is set.
        if (TextUtils.isEmpty(mParam) || mSource == 0) {
            ValnorixToast.makeShortText("参数错误");
            finish();
        } else {
            setContentView(R.layout.activity_filter);
            // loadFilterCategory ends in bindCategory, which uses the adapter and list, so it runs
            // only after the layout is set.
            loadFilterCategory();
        }
    }

    @Override
    protected void initViews() {
        mListView = (ListView) findViewById(R.id.filter_category);
        filterContainer = (RelativeLayout) findViewById(R.id.filter_container);
        mCategoryAdapter = new FilterCategoryAdapter(this);
        mListView.setAdapter(mCategoryAdapter);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.filter_apply).setOnClickListener(this);
        findViewById(R.id.filter_reset).setOnClickListener(this);
        findViewById(R.id.filter_quit).setOnClickListener(this);
        // Tapping a group row switches the right-hand filter view to that group.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changeCategory(position);
            }
        });
    }

    /**
     * 切换筛选分类
     */
    private void changeCategory(int index) {
        // Tapping the group that is already current returns early, so its view is not shown again.
        FilterCategory category = mCategoryAdapter.getItem(index);

        if (category.equals(currentCategory)) {
            return;
        }

        currentCategory = category;
        // Every selected flag is cleared before the new group is marked, so after the refresh only
        // the new group is highlighted.
        for (FilterCategory category1 : mCategoryAdapter.getAll()) {
            category1.selected = false;
        }
        currentCategory.selected = true;
        mCategoryAdapter.notifyDataSetChanged();

        // The view is null when the group's type matches none of the four cases.
        FilterView view = getFilterItemsView(currentCategory);
        if (view != null) {
            view.display();
        }
    }

    /**
     * Filter views call this when a selection changes, so the group list can redraw its state.
     */
    @Override
    public void onFilterChanged(FilterCategory category) {
        mCategoryAdapter.notifyDataSetChanged();
    }

    private FilterView getFilterItemsView(FilterCategory category) {
        // Before bindCategory runs there is no cache and nothing to show.
        if (mFilterViews == null) {
            return null;
        }
        FilterView filterView = mFilterViews.get(category.key);
        if (filterView == null) {
            // Each group type gets its own FilterView subclass; all of them share the container
            // and use this activity as the callback.
            switch (category.type) {
                case FilterCategory.TYPE_COMMON:
                    filterView = new CommonFilterView(filterContainer, category, this);
                    break;
                case FilterCategory.TYPE_CATEGORY:
                    filterView = new CategoryFilterView(filterContainer, category, this);
                    break;
                case FilterCategory.TYPE_PRICE:
                    filterView = new PriceFilterView(filterContainer, category, this);
                    break;
                case FilterCategory.TYPE_BRAND:
                    filterView = new BrandFilterView(filterContainer, category, this);
                    break;
            }

            if (mFilterViews != null) {
                mFilterViews.put(category.key, filterView);
            }
        }
        return filterView;
    }

    private void resetFilter() {
        // Nothing is reset until the filter groups have loaded.
        if (mCategories == null || mFilterViews == null) {
            return;
        }
        // 重置分类状态
        for (FilterCategory category : mCategories) {
            category.resetFilter();
        }

        // 重置筛选项视图
        for (int i = 0; i < mFilterViews.size(); i++) {
            FilterView filterView = mFilterViews.valueAt(i);
            // Only groups that were opened have a view here; groups never viewed are reset through
            // their FilterCategory alone.
            filterView.resetFilter();
        }

        // mFilters is emptied but no event is posted, so the caller sees the change only after
        // apply.
        mFilters.clear();
        mCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * 应用筛选
     */
    private void applyFilter() {
        // mFilters is rebuilt from scratch, so incoming filters that no group carries are dropped
        // on apply.
        mFilters.clear();
        if (mCategories != null) {
            for (FilterCategory category : mCategories) {
                String filterKey = category.getFilterKey();
                String filterValue = category.getFilterValue();

                // The manual price range is checked only when both ends are filled. lowerPrice 300
                // and upperPrice 100 give 300 > 100, so a toast shows and the page stays open
                // without posting an event.
                if (!TextUtils.isEmpty(category.lowerPrice)
                        && !TextUtils.isEmpty(category.upperPrice)) {
                    double lowerPrice = NumberParser.parseDoubleQuitly(category.lowerPrice);
                    double upperPrice = NumberParser.parseDoubleQuitly(category.upperPrice);
                    if (lowerPrice > upperPrice) {
                        ValnorixToast.makeShortText("起始价格不能高于终止价格");
                        return;
                    }
                }

                // A group with no key or no value adds nothing.
                if (!TextUtils.isEmpty(filterKey) && !TextUtils.isEmpty(filterValue)) {
                    mFilters.put(filterKey, filterValue);
                }
            }
        }

        // The collected map is logged as JSON in the analytics context, for example
        // {"brandId":"12"}.
        BIUtils.create()
                .actionClick()
                .setPage("A_Brand_Info_V2")
                .setSpm(BIBuilder.createSpm("A_Brand_Info_V2", "filterCond"))
                .setCtx(CTXBuilder.single("filter_con",new JSONObject(mFilters).toString()))
                .execute();

        // Listeners on the default EventBus receive the chosen filters, and then the page
        // finishes.
        FilterEvent event = new FilterEvent(mFilters);
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * Static join point for onClick, built once by the static initializer below.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoint();
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("FilterActivity.java", FilterActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig(
                        "1", "onClick", "com.valnorix.higo.ui.filter.FilterActivity",
                        "android.view.View", "v", "", "void"), 247);
    }

    @Override
    public void onClick(View v) {
        // Every button click is reported to AspectHelper before the keyboard closes and the action
        // runs.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        AspectHelper.aspectOf().onClick(joinPoint);

        //关闭键盘
        KeyboardUtils.closeSoftKeyboard(mContext);

        // Dispatches by view id; only the three buttons registered in setListeners reach this
        // switch.
        switch (v.getId()) {
            case R.id.filter_quit:// 取消
                finish();
                break;
            case R.id.filter_reset:// 重置
                resetFilter();
                break;
            case R.id.filter_apply:// 保存结果
                applyFilter();
                break;
        }
    }


    /**
     * Called only with a non-empty list, so index 0 exists for the initial changeCategory.
     */
    private void bindCategory(List<FilterCategory> categories) {
        this.mCategories = categories;
        // Each load creates a new cache sized to the group count, dropping any views from an
        // earlier load.
        mFilterViews = new SparseArray<>(categories.size());
        mCategoryAdapter.setAll(categories);
        changeCategory(0);
    }

    /**
     * 获取各品类
     */
    private void loadFilterCategory() {
        // The progress dialog is dismissed on both the success path and the failure path.
        showDialog();
        List<NameValuePair> params = new ArrayList<>();
        // Each source adds its own id or keyword parameter; a non-zero source outside these four
        // adds none.
        switch (mSource) {
            case SOURCE_SHOP:
                params.add(new BasicNameValuePair("shopId", mParam));
                params.add(new BasicNameValuePair("isShop", "1"));
                break;
            case SOURCE_BRAND:
                params.add(new BasicNameValuePair("brandId", mParam));
                params.add(new BasicNameValuePair("isBrand", "1"));
                break;
            case SOURCE_SEARCH:
                params.add(new BasicNameValuePair("keyword", mParam));
                break;
            case SOURCE_CATEGORY:
                params.add(new BasicNameValuePair("categoryStageId", mParam));
                break;
        }
        // v and then every condition entry are added after the source parameters. A condition with
        // the same name as a source parameter adds a second pair instead of replacing it.
        params.add(new BasicNameValuePair("v", "0.3"));
        if (mConditions != null && mConditions.size() > 0) {
            for (Map.Entry<String, String> entry : mConditions.entrySet()) {
                params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }

        APIWrapper.post(this, params, "search/goods/searchFilters", new RequestListener<SearchFilters>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.makeShortText("加载失败,请退出重试");
                dismissDialog();
            }

            @Override
            public void onComplete(SearchFilters result) {
                // A missing or empty list counts as a failure: the error toast shows and the page
                // stays without groups.
                if (result != null && result.data != null && result.data.list != null
                        && result.data.list.size() > 0) {
                    List<FilterCategory> categories = new ArrayList<>();
                    for (int i = 0; i < result.data.list.size(); i++) {
                        SearchFilters.CategoryList model = result.data.list.get(i);
                        // Each group is preselected from the incoming filters by its paramName.
                        String values = mFilters.get(model.paramName);

                        int type;
                        // The group type comes from paramName. priceRange, categoryId and brandId
                        // get dedicated views; any other name gets the common view.
                        if ("priceRange".equals(model.paramName)) {
                            type = FilterCategory.TYPE_PRICE;
                        } else if ("categoryId".equals(model.paramName)) {
                            type = FilterCategory.TYPE_CATEGORY;
                        } else if ("brandId".equals(model.paramName)) {
                            type = FilterCategory.TYPE_BRAND;
                        } else {
                            type = FilterCategory.TYPE_COMMON;
                        }

                        // filterType 2 is passed to the category as a boolean flag.
                        FilterCategory category = new FilterCategory(i, model.items, model.name, model.paramName, type, model.filterType == 2);
                        category.setFilterValue(values);

                        // 价格手动输入
                        if (type == FilterCategory.TYPE_PRICE && TextUtils.isEmpty(values)) {
                            String price = mFilters.get("price");
                            if (!TextUtils.isEmpty(price)) {
                                // When priceRange has no value, a manual price such as "100-500"
                                // splits into 100 and 500 and fills the inputs. "100-" splits into
                                // one part and is ignored, while "-500" gives an empty lower bound
                                // and 500.
                                String[] pricesArr = price.split("-");
                                if (pricesArr.length == 2) {
                                    category.updateInputPrice(pricesArr[0], pricesArr[1]);
                                }
                            }
                        }

                        categories.add(category);
                    }
                    bindCategory(categories);
                } else {
                    ValnorixToast.makeShortText("加载失败,请退出重试");
                }
                dismissDialog();
            }
        });
    }
}
