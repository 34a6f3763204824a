/*
 * Builds the filter panel of a search drawer from a list of filter categories passed in the
 * fragment arguments, and turns the user's choices into a parameter map. When the view is created,
 * each category is given a numeric id by its name. Entries already checked in the "品牌" and "分类"
 * categories are collected into brandList and screenList. The list is then sorted and handed to
 * ScreenAdapter together with those two lists. The apply button walks the same category objects,
 * builds filterMap from their checked flags and price inputs, logs it as a BI click and posts it
 * on the EventBus; reset unchecks every entry and clears the price inputs, and the close icon
 * posts a CloseDrawerLayout event.
 */
package com.valnorix.higo.ui.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.filter.FilterEvent;
import com.valnorix.higo.ui.filter.model.FilterItem;
import com.valnorix.higo.ui.filter.model.SearchFilters;
import com.valnorix.higo.ui.search.adapter.ScreenAdapter;
import com.valnorix.higo.ui.search.event.CloseDrawerLayout;
import com.valnorix.higo.ui.search.event.ScreenAdapterMessage;
import com.valnorix.higo.ui.search.event.ScreenMap;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FragmentScreen extends BaseFragment implements View.OnClickListener {

    /**
     * Checked "分类" entries found at view creation; handed to the adapter and emptied on reset.
     */
    private ArrayList<FilterItem> screenList = new ArrayList<>();
    /**
     * Checked "品牌" entries found at view creation; handed to the adapter alongside screenList and
     * emptied on reset.
     */
    private ArrayList<FilterItem> brandList = new ArrayList<>();
    private TextView filterApply;
    private TextView filterReset;
    /**
     * Categories from the "list" argument; apply, reset and the bus handler all read and mutate
     * these same objects, so checked state persists between clicks.
     */
    private List<SearchFilters.CategoryList> list;
    private RecyclerView rvScreen;
    private ScreenAdapter screenAdapter;
    /**
     * Replaced by a new map on each apply and sent in both posted events, with screenMap merged
     * in.
     */
    private Map<String, String> filterMap = new HashMap<>();
    /**
     * Category selection built on apply; each child or grandchild write clears it first, so a
     * deeper or later checked entry replaces any earlier value.
     */
    private Map<String, String> screenMap = new HashMap<>();
    private Map<String, String> priceMap = new HashMap<>();
    /**
     * Comma-joined accumulator for "物流" values, reset to empty at the start of each apply.
     */
    private String expressMode = "";
    /**
     * Comma-joined accumulator for checked brand values, reset to empty at the start of each
     * apply.
     */
    private String brandId = "";
    private ImageView ivClose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AspectHelper.aspectOf().onFragmentRecord(Factory.makeJP(onCreatePoint, this, this, savedInstanceState));
        super.onCreate(savedInstanceState);
        // A missing "list" key leaves list null, which onCreateView and onClick both check before
        // touching it.
        list = (List<SearchFilters.CategoryList>) getArguments().getSerializable("list");
        // Paired with the unregister in onDestroy so the bus keeps no reference to a destroyed
        // fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread for each ScreenAdapterMessage: empties the two text fields of the
     * first item of the first category, the same fields apply reads as low and high price, and
     * redraws adapter row 0 only.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCodeChange(ScreenAdapterMessage screenAdapterMessage) {
        list.get(0).items.get(0).i1 = "";
        list.get(0).items.get(0).i2 = "";
        screenAdapter.notifyItemChanged(0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AspectHelper.aspectOf().onFragmentRecord(Factory.makeJP(onCreateViewPoint, this, this,
                new Object[]{inflater, container, savedInstanceState}));
        View view = inflater.inflate(R.layout.fragment_screen, container, false);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        filterApply = (TextView) view.findViewById(R.id.filter_apply);
        filterReset = (TextView) view.findViewById(R.id.filter_reset);
        rvScreen = (RecyclerView) view.findViewById(R.id.rv_screen);
        ivClose.setOnClickListener(this);
        filterApply.setOnClickListener(this);
        filterReset.setOnClickListener(this);
        // Without a category list no adapter is created and screenAdapter stays null; reset checks
        // for that.
        if (list != null) {
            brandList.clear();
            for (int i = 0; i < list.size(); i++) {
                SearchFilters.CategoryList categoryList = list.get(i);
                // Each known category name gets a fixed id from 0 to 5; unknown names keep the id
                // they arrived with.
                if (categoryList.name.equals("价格")) {
                    categoryList.id = 0;
                } else if (categoryList.name.equals("品牌")) {
                    categoryList.id = 1;
                    List<FilterItem> items = list.get(i).items;
                    for (int j = 0; j < items.size(); j++) {
                        List<FilterItem> subItems = items.get(j).subItems;
                        for (int i1 = 0; i1 < subItems.size(); i1++) {
                            if (subItems.get(i1).checked) {
                                // In the first six brand groups a checked entry whose name equals
                                // the group's first entry is skipped; later groups keep every
                                // checked entry. Example: group 2 holding A, B, C with A and C
                                // checked adds only C.
                                if (j < 6) {
                                    if (!subItems.get(0).name.equals(subItems.get(i1).name)) {
                                        brandList.add(subItems.get(i1));
                                    }
                                } else {
                                    brandList.add(subItems.get(i1));
                                }
                            }
                        }
                    }
                } else if (categoryList.name.equals("货源类型")) {
                    categoryList.id = 2;
                } else if (categoryList.name.equals("分类")) {
                    screenList.clear();
                    List<FilterItem> items = list.get(i).items;
                    for (int j = 0; j < items.size(); j++) {
                        List<FilterItem> children = items.get(j).children;
                        for (int i1 = 0; i1 < children.size(); i1++) {
                            if (children.get(i1).checked) {
                                screenList.add(children.get(i1));
                            }
                            // A checked grandchild supersedes its parent: the parent is unchecked
                            // and screenList is reset to that grandchild. Example: child c1
                            // checked with checked grandchild g, then checked child c2, leaves
                            // screenList as [g, c2].
                            List<FilterItem> grandchildren = children.get(i1).children;
                            for (int k = 0; k < grandchildren.size(); k++) {
                                if (grandchildren.get(k).checked) {
                                    children.get(i1).checked = false;
                                    screenList.clear();
                                    screenList.add(grandchildren.get(k));
                                }
                            }
                        }
                    }
                    categoryList.id = 3;
                } else if (categoryList.name.equals("物流")) {
                    categoryList.id = 4;
                } else if (categoryList.name.equals("发货地")) {
                    categoryList.id = 5;
                }
            }
            // Sorted with CategoryList's own ordering after the ids are set; apply later treats
            // whichever category sits at index 0 as holding the price inputs.
            Collections.sort(list);
            screenAdapter = new ScreenAdapter(getContext(), brandList, screenList, list);
            rvScreen.setAdapter(screenAdapter);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            rvScreen.setLayoutManager(layoutManager);
            // Any adapter click, whatever its type, redraws the whole list.
            screenAdapter.onClickListener(new ScreenAdapter.onItemClick() {
                @Override
                public void onClick(int type) {
                    screenAdapter.notifyDataSetChanged();

                }
            });


        }


        return view;
    }

    // AspectJ join points used for fragment and click tracking
    private static final JoinPoint.StaticPart onCreatePoint;
    private static final JoinPoint.StaticPart onCreateViewPoint;
    private static final JoinPoint.StaticPart onClickPoint;
    static {
        // Static parts are built once per class; each tracked call wraps one into a JoinPoint with
        // this instance and its arguments before handing it to AspectHelper.
        Factory factory = new Factory("FragmentScreen.java", FragmentScreen.class);
        onCreatePoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "com.valnorix.higo.ui.search.FragmentScreen", "android.os.Bundle", "savedInstanceState", "", "void"), 60);
        onCreateViewPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateView", "com.valnorix.higo.ui.search.FragmentScreen", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 73);
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.search.FragmentScreen", "android.view.View", "view", "", "void"), 151);
    }

    @Override
    public void onClick(View view) {
        // Reported before the switch, so the click is logged even when apply returns early on a
        // bad price range.
        AspectHelper.aspectOf().onClick(Factory.makeJP(onClickPoint, this, this, view));
        switch (view.getId()) {
            case R.id.filter_apply:
                // Fresh maps and empty accumulators on every apply, so nothing from an earlier
                // apply carries over and a map already posted is not written to again by this
                // class.
                screenMap = new HashMap<>();
                filterMap = new HashMap<>();
                brandId = "";
                expressMode = "";
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        SearchFilters.CategoryList categoryList = list.get(i);
                        // the first category carries the custom price range inputs
                        if (i == 0) {
                            // Only the first item is read for the range. Example: low 10 and high
                            // 50 give "10-50", only low 10 gives "10-", only high 50 gives "-50",
                            // and neither adds no key.
                            if (categoryList.items.size() > 0) {
                                String lowPrice = categoryList.items.get(0).i1;
                                String highPrice = categoryList.items.get(0).i2;

                                if (!TextUtils.isEmpty(lowPrice) && !TextUtils.isEmpty(highPrice)) {
                                    // A high value below the low one shows a toast and returns
                                    // before anything is logged or posted.
                                    if (Double.parseDouble(highPrice) < Double.parseDouble(lowPrice)) {
                                        ValnorixToast.makeShortText("起始价格不能低于终止价格");
                                        return;
                                    } else {
                                        filterMap.put("priceRange", lowPrice + "-" + highPrice);
                                    }
                                } else if (!TextUtils.isEmpty(lowPrice) && TextUtils.isEmpty(highPrice)) {
                                    filterMap.put("priceRange", lowPrice + "-");
                                } else if (TextUtils.isEmpty(lowPrice) && !TextUtils.isEmpty(highPrice)) {
                                    filterMap.put("priceRange", "-" + highPrice);
                                }

                            }

                        }
                        // Each item with priceCheck set writes the category's paramName, so when
                        // several are set the last one wins.
                        if (categoryList.name.equals("价格")) {
                            List<FilterItem> items = list.get(i).items;
                            for (int j = 0; j < items.size(); j++) {
                                if (items.get(j).priceCheck) {
                                    filterMap.put(categoryList.paramName, items.get(j).value);
                                }

                            }
                            categoryList.id = 0;
                        } else if (categoryList.name.equals("品牌")) {
                            categoryList.id = 1;
                            List<FilterItem> items = list.get(i).items;
                            for (int j = 0; j < items.size(); j++) {
                                List<FilterItem> subItems = items.get(j).subItems;
                                for (int i1 = 0; i1 < subItems.size(); i1++) {
                                    if (subItems.get(i1).checked) {
                                        // brandId keeps a trailing comma and the map entry is
                                        // rewritten with it trimmed on every match. Example:
                                        // checked values 12 and 34 end as "12,34".
                                        brandId = brandId + subItems.get(i1).value + ",";
                                        filterMap.put(categoryList.paramName, brandId.substring(0, brandId.length() - 1));
                                    }
                                }
                            }
                        } else if (categoryList.name.equals("货源类型")) {
                            List<FilterItem> items = list.get(i).items;
                            for (int j = 0; j < items.size(); j++) {
                                // The last checked item wins for this key.
                                if (items.get(j).checked) {
                                    filterMap.put(categoryList.paramName, items.get(j).value);
                                }

                            }
                            categoryList.id = 2;
                        } else if (categoryList.name.equals("分类")) {
                            List<FilterItem> items = list.get(i).items;
                            for (int j = 0; j < items.size(); j++) {
                                // A checked child clears the map and replaces a checked top-level
                                // item, and a checked grandchild replaces both; across siblings
                                // the last checked one visited wins.
                                if (items.get(j).checked) {
                                    screenMap.put(categoryList.paramName, items.get(j).value);
                                }
                                List<FilterItem> children = items.get(j).children;
                                for (int i1 = 0; i1 < children.size(); i1++) {
                                    if (children.get(i1).checked) {
                                        screenMap.clear();
                                        screenMap.put(categoryList.paramName, children.get(i1).value);
                                    }
                                    List<FilterItem> grandchildren = children.get(i1).children;
                                    for (int k = 0; k < grandchildren.size(); k++) {
                                        if (grandchildren.get(k).checked) {
                                            screenMap.clear();
                                            screenMap.put(categoryList.paramName, grandchildren.get(k).value);
                                        }
                                    }
                                }
                            }
                            categoryList.id = 3;
                        } else if (categoryList.name.equals("物流")) {
                            List<FilterItem> items = list.get(i).items;
                            for (int j = 0; j < items.size(); j++) {
                                if (items.get(j).checked) {
                                    // A comma follows each checked value unless it is the last
                                    // item of the list. Example: items a, b, c with a and c
                                    // checked give "a," and then "a,c".
                                    expressMode = expressMode + items.get(j).value;
                                    if (j != items.size() - 1) {
                                        expressMode = expressMode + ",";
                                    }
                                    filterMap.put(categoryList.paramName, expressMode);
                                }

                            }
                            categoryList.id = 4;
                        } else if (categoryList.name.equals("发货地")) {
                            // No parameter is taken from this category; only its id is set.
                            categoryList.id = 5;
                        }
                    }
                }
                // Merged after the loop so the category choice sits in the same map; an equal key
                // already in filterMap is overwritten.
                filterMap.putAll(screenMap);

                // Logs the final map serialized as JSON under filter_con before the events go out.
                BIUtils.create().actionClick().setPage("A_Brand_Info_V2")
                        .setSpm(BIBuilder.createSpm("A_Brand_Info_V2", "filterCond"))
                        .setCtx(CTXBuilder.single("filter_con", new JSONObject(filterMap).toString())).execute();

                // Both events carry the same map instance.
                EventBus.getDefault().post(new FilterEvent(filterMap));
                EventBus.getDefault().post(new ScreenMap(filterMap));
                break;
            case R.id.filter_reset:
                // The collected lists are emptied first, then the flags they were built from are
                // cleared below.
                brandList.clear();
                screenList.clear();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        SearchFilters.CategoryList categoryList = list.get(i);
                        // Brand entries live in the subItems of each group; only their checked
                        // flags are cleared.
                        if (categoryList.name.equals("品牌")) {
                            List<FilterItem> items = list.get(i).items;
                            for (int j = 0; j < items.size(); j++) {
                                List<FilterItem> subItems = items.get(j).subItems;
                                for (int i1 = 0; i1 < subItems.size(); i1++) {
                                    subItems.get(i1).checked = false;
                                }
                            }
                        } else if (categoryList.name.equals("分类")) {
                            List<FilterItem> items = list.get(i).items;
                            for (int j = 0; j < items.size(); j++) {
                                items.get(j).checked = false;
                                List<FilterItem> children = items.get(j).children;
                                for (int i1 = 0; i1 < children.size(); i1++) {
                                    // Category children are reset through the checkeds and
                                    // checkedss fields as well as checked, the flag read at apply
                                    // time. Keep these field names in sync with what the
                                    // adapter reads.
                                    children.get(i1).checkeds = false;
                                    children.get(i1).checked = false;
                                    List<FilterItem> grandchildren = children.get(i1).children;
                                    for (int k = 0; k < grandchildren.size(); k++) {
                                        grandchildren.get(k).checkedss = false;
                                        grandchildren.get(k).checked = false;
                                    }
                                }
                            }
                        } else {
                            // Every other category, price included, has both checked and
                            // priceCheck cleared on its top-level items.
                            List<FilterItem> items = list.get(i).items;
                            for (int j = 0; j < items.size(); j++) {
                                items.get(j).checked = false;
                                items.get(j).priceCheck = false;
                            }

                        }
                    }
                    // The price text inputs are cleared separately, skipped when the list or its
                    // first category has no items.
                    if (list != null && list.size() > 0 && list.get(0).items.size() > 0) {
                        list.get(0).items.get(0).i1 = "";
                        list.get(0).items.get(0).i2 = "";
                    }

                }
                // The adapter exists only if list was present at view creation.
                if (screenAdapter != null) {
                    screenAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.iv_close:
                // The fragment only posts the event; closing is left to its subscribers.
                EventBus.getDefault().post(new CloseDrawerLayout(true));
                break;
            default:
                break;
        }

    }

}
