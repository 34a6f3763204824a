/*
 * Shows brands in an expandable list of named groups, with a side strip of group names for jumping
 * and a search box that filters by substring or by word initials. getData posts to the brand-list
 * endpoint, drops empty groups, builds the side strip from the names left, sorts the result with
 * SortUtils into sortBrandModels, and copies it to allBrandModels when no tag was sent. Text edits
 * are debounced by a Timer: the filter runs on the timer thread over allBrandModels, and the
 * result is posted to the main thread as searchModels. Every lookup (group count, group data,
 * children, letter jump) checks whether searchText is empty to pick sortBrandModels or
 * searchModels as the list's source.
 */
package com.valnorix.higo.ui.brand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.CartActionProvider;
import com.valnorix.higo.ui.buyerCircle.search.BrandListModel;
import com.valnorix.higo.ui.buyerCircle.search.BrandModel;
import com.valnorix.higo.ui.buyerCircle.search.GroupData;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.search.ActivitySearchResultBrand;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.utils.sort.SortUtils;
import com.valnorix.higo.widget.views.ViewBrand;
import com.valnorix.higo.widget.wheelview.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityBrand extends BaseActivity {

    /**
     * Page name sent with both kinds of brand click event built in getChildView.
     */
    private static final String BI_PAGE_NAME = "A_Brand_AZ";
    private ActivityBrand activity;
    private ExpandableListView listView;

    private BrandAdapter adapter;
    private List<GroupData> searchModels;   // 搜索时显示在界面上的数据
    private List<GroupData> allBrandModels;  //所有品牌
    /**
     * The list shows this data whenever searchText is empty.
     */
    private List<GroupData> sortBrandModels;  //排序后的品牌数据
    private LinearLayout layout_tags;
    private EditText etSearch;
    /**
     * Holds the pending debounce task; each edit cancels it and schedules a new one.
     */
    private Timer timer;
    /**
     * Text of the last finished search, set only on the main thread once filtering is done, so the
     * list switches source together with searchModels; empty means the full sorted list is shown.
     */
    private String searchText  = "";

    private String lastSelectedTag = "全部";

    View toolbar;
    private View toolbar_navigation;
    private CartActionProvider cartActionProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        setPageName("A_Brand_AZ");
        super.onCreate(savedInstanceState);
        hideSoftInputOutsideEditText();
        setContentView(R.layout.layout_brand);
        // An empty tag list requests all brands, which also fills allBrandModels, the data search
        // filters over.
        getData("");
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, ActivityBrand.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cart count each time the page comes back to the foreground, when a
        // provider exists.
        if (cartActionProvider != null) {
            cartActionProvider.updateCount();
        }
    }

    @Override
    protected void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar_navigation = findViewById(R.id.toolbar_navigation);
        toolbar_navigation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ExpandableListView) findViewById(R.id.listView);
        // The adapter reports zero groups while sortBrandModels is null, so it can be attached
        // before the request returns.
        adapter = new BrandAdapter();
        listView.setAdapter(adapter);
        layout_tags = (LinearLayout) findViewById(R.id.layout_tags);
        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the box, goes through the debounced search.
                onSearchTextChange(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Debug.info("onEditorAction");
                Utils.hideInputMethod(activity, etSearch); // 隐藏键盘
                // Returning false lets the default editor action handling still run after the
                // keyboard is hidden.
                return false;
            }
        });

        etSearch.setCursorVisible(false); // 输入框只有获得焦点的时候才会出现光标
        etSearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    etSearch.setCursorVisible(true);// 再次点击显示光标，表示可编辑
                }
                return false;
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming group clicks stops users from collapsing groups, which stay expanded
                // as they were after each load.
                return true;
            }
        });
    }

    /**
     * 请求品牌列表
     *
     * @param brand_tags 品牌标签，为空时表示全部品牌
     */
    private void getData(String brand_tags) {
        if (activity != null) {
            // The progress dialog is dismissed in both the error and the completion callback.
            activity.showDialog();
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("auto_group", "1")); // 是否自动分组
        nameValuePairs.add(new BasicNameValuePair("brand_tags", brand_tags));
        APIWrapper.post(null, nameValuePairs, ServerConfig.URL_BRAND_LIST, new RequestListener<BrandListModel>() {

            @Override
            public void onException(RequestException ex) {
                ValnorixToast.showErrorMessage(ex, "获取品牌列表失败");
                if (activity != null) {
                    activity.dismissDialog();
                }
            }

            @Override
            public void onComplete(BrandListModel response) {
                if (response != null) {
                    if (response.code == 0 && response.data != null) {
                        if (response.data.list != null) {
                            List<String> list = new ArrayList<String>();
                            // Walks backwards so that removing index i does not shift items not
                            // yet visited, and inserting at 0 keeps names in server order.
                            // Example: groups [A with 2 brands, B empty, C with 1] give i=2 add C,
                            // i=1 remove B, i=0 insert A, so the strip gets [A, C].
                            for (int i = response.data.list.size() - 1; i >= 0; --i) {
                                GroupData da = response.data.list.get(i);
                                if (!TextUtils.isEmpty(da.group_name) && da.list != null && da.list.size() > 0) {
                                    list.add(0, da.group_name);
                                } else {
                                    response.data.list.remove(i);
                                }
                            }

                            // The side strip is rebuilt only when the response carries a group
                            // list.
                            addLetterView(list);
                        }
                        sortBrandModels = SortUtils.sortBrand(response.data.list, response.data.recommend);
                        // Only an untagged request refreshes allBrandModels, so search always
                        // filters the full brand set.
                        if (TextUtils.isEmpty(brand_tags)) {
                            allBrandModels = sortBrandModels;
                        }
                        adapter.notifyDataSetChanged();
                        // Expands each group after the notify; while a search is active
                        // getBrandGroupNum counts searchModels instead.
                        for (int i = 0; i < getBrandGroupNum(); i++) {
                            listView.expandGroup(i);
                        }

                    } else {
                        // 错误处理
                        ValnorixToast.makeShortText(response.message);
                    }
                } else {
                    // A null response is reported as a parse error.
                    ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                }
                if (activity != null) {
                    activity.dismissDialog();
                }
            }

        });
    }

    /**
     * Builds one fixed-height label per group name in the side strip and maps any touch on the
     * strip to a group by vertical position.
     */
    private void addLetterView(final List<String> list) {
        layout_tags.removeAllViews();
        int padding_width = DisplayUtil.dip2px(activity, 35);
        int padding_height = DisplayUtil.dip2px(activity, 5);
        int height = DisplayUtil.dip2px(activity, 17);
        for (String name : list) {
            TextView view = new TextView(activity);
            view.setText(name);

            view.setTextColor(activity.getResources().getColor(R.color.black));

            view.setTextSize(11f);
            view.setLineSpacing(0.0F, 0.0F);
            // 35dp padding on the left and 5dp on the right.
            view.setPadding(padding_width, 0, padding_height, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            params.topMargin = 0;
            params.bottomMargin = 0;
            params.gravity = Gravity.CENTER_HORIZONTAL;

            layout_tags.addView(view, params);
        }

        layout_tags.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float totalheight = layout_tags.getHeight();
                float view_height = 1.f / (float) list.size();
                float y = event.getY();
                // The strip is split into equal bands, one per name. Example: 4 names, strip 400px
                // high, touch at y=230 gives view_height 0.25 and 230/400/0.25 = 2.3, so index 2,
                // the third name. Touches above or below the strip clamp to the first or last
                // name.
                int flag = (int) (y / totalheight / view_height);
                if (flag < 0) {
                    flag = 0;
                } else if (flag > list.size() - 1) {
                    flag = list.size() - 1;
                }

                String str = list.get(flag) + "";
                onLetterClick(str);
                // Consuming every event means move events keep jumping as the finger slides along
                // the strip.
                return true;
            }
        });
    }

    /**
     * Debounces search by 300 ms: a new edit cancels the previous Timer, so only the last text
     * typed within 300 ms is filtered; each edit creates a new Timer thread.
     */
    private void onSearchTextChange(final String searchT) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // Lowercased once here, matching the lowercased candidate strings.
        final String serchKey = searchT.toLowerCase();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Before the full list has loaded nothing happens, and searchText is not updated.
                if (allBrandModels != null) {
                    final List<GroupData> temp = new ArrayList<GroupData>();
                    // 找寻数据
                    if (!TextUtils.isEmpty(serchKey)) {
                        for (GroupData data : allBrandModels) {
                            // Recommended groups are skipped, so results hold only normal groups.
                            if (!data.isRecomment) {
                                List<BrandModel> list = new ArrayList<BrandModel>();
                                for (BrandModel model : data.list) {
                                    boolean isFined = false;
                                    // Highlight indexes refer to positions in this combined
                                    // string: getStr(), two spaces, then getNameCn().
                                    String str = model.getStr() + "  " + model.getNameCn();
                                    str = str.toLowerCase();
                                    // Highlights from an earlier search are reset first, because
                                    // allBrandModels and the filtered lists share the same model
                                    // objects.
                                    model.clearHighlight();
                                    // 如果直接找不到，就用每个词的第一个字母来找
                                    if (str.contains(serchKey)) {
                                        isFined = true;
                                        int offset = 0;
                                        // Marks every non-overlapping occurrence. Example: str
                                        // "abab  x", key "ab": offset 0 marks 0 and 1, the next
                                        // search from 2 finds 2 and marks 2 and 3, the search from
                                        // 4 returns -1.
                                        while ((offset = str.indexOf(serchKey, offset)) != -1) {
                                            // 找到 需要加亮
                                            for (int index = offset; index < offset + serchKey.length(); ++index) {
                                                model.addHighlight(index);
                                            }
                                            offset += serchKey.length();
                                        }

                                    } else {
                                        // Takes the first letter of each word longer than one
                                        // character. Example: "blue sky  yz" splits on single
                                        // spaces into "blue", "sky", "", "yz", so the initials are
                                        // "bsy" and a key "bs" or "sy" matches.
                                        String pinyin = "";
                                        String[] strs = str.split(" ");
                                        for (String st : strs) {
                                            if (!TextUtils.isEmpty(st) && st.length() > 1) {
                                                pinyin += st.charAt(0);
                                            }
                                        }
                                        if (pinyin.contains(serchKey)) {
                                            isFined = true;
                                            // 逐个加亮各词的首字母
                                            int searchOffset = 0;
                                            // Each key character is marked at the start of the
                                            // next word beginning with it. Example: "blue sky
                                            // yz", key "bs": 'b' starts the string, so index 0 is
                                            // marked and the offset becomes 1; " s" is found at 4,
                                            // so index 5 is marked and the offset becomes 6.
                                            for (int index = 0; index < serchKey.length(); ++index) {
                                                if (index == 0 && str.startsWith(serchKey.charAt(index) + "")) {
                                                    model.addHighlight(0);
                                                    searchOffset++;
                                                    continue;
                                                }

                                                // Searching from searchOffset keeps later key
                                                // characters on later words, in key order.
                                                int start = str.indexOf(" " + serchKey.charAt(index), searchOffset);
                                                if (start > -1) {
                                                    // 找到
                                                    model.addHighlight(start + 1);
                                                    searchOffset = start + 2;
                                                }
                                            }
                                        }
                                    }

                                    // An exact short_name match, ignoring case, also counts as a
                                    // hit but adds no highlight.
                                    if (!TextUtils.isEmpty(model.short_name)
                                            && model.short_name.toLowerCase().equals(serchKey)) {
                                        isFined = true;
                                    }

                                    if (isFined) {
                                        list.add(model);
                                    }
                                }
                                // Groups with no hits are dropped; the copy keeps group_name so
                                // letter jumps can still find the group in the results.
                                if (list.size() > 0) {
                                    GroupData da = new GroupData();
                                    da.isRecomment = data.isRecomment;
                                    da.group_name = data.group_name;
                                    da.list = list;
                                    temp.add(da);
                                }
                            }
                        }
                    }
                    // List fields and views are touched only on the main thread; the scan above
                    // ran on the timer thread.
                    HiGo.getInstance().getMainThreadHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            searchText = searchT;
                            // When the text is cleared, searchModels keeps its old contents but is
                            // ignored because searchText is empty.
                            if (!TextUtils.isEmpty(searchText)) {
                                if (searchModels != null) {
                                    searchModels.clear();
                                }
                                searchModels = temp;
                            }
                            // Invalidates the list, then re-expands every group of the current
                            // source.
                            adapter.notifyDataSetInvalidated();
                            for (int i = 0; i < getBrandGroupNum(); i++) {
                                listView.expandGroup(i);
                            }
                        }
                    });
                }
            }
        }, 300);

    }

    /**
     * Scrolls to the first group in the current source whose name equals tag, ignoring case; if
     * the search results hold no such group, the list does not move.
     */
    private void onLetterClick(String tag) {
        if (sortBrandModels != null && !TextUtils.isEmpty(tag)) {
            boolean isCompare = false;
            int position = 0;
            if (TextUtils.isEmpty(searchText)) {
                for (int i = 0; i < sortBrandModels.size(); ++i) {
                    if (!TextUtils.isEmpty(tag) && sortBrandModels.get(i) != null
                            && tag.compareToIgnoreCase(sortBrandModels.get(i).group_name) == 0) {
                        isCompare = true;
                        position = i;
                        break;
                    }
                }
            } else {
                // searchModels is non-null here, since searchText becomes non-empty only in the
                // runnable that assigns searchModels.
                for (int i = 0; i < searchModels.size(); ++i) {
                    if (!TextUtils.isEmpty(tag) && searchModels.get(i) != null
                            && tag.compareToIgnoreCase(searchModels.get(i).group_name) == 0) {
                        isCompare = true;
                        position = i;
                        break;
                    }
                }
            }

            if (isCompare) {
                listView.setSelectedGroup(position);
            }
        }
    }

    /**
     * 根据position去定位到指定的位置
     * 
     * @param position
     */
    private void gotoSelectedPosition(int position) {
        // Counts each group header as one row followed by its children. Example: group sizes [2,
        // 3], position 4: group 0 needs 2+0+1=3 > 4, false, so 3 rows are skipped and
        // groupPosition becomes 1; group 1 has 3+3+1=7 > 4, so it stops there. Then
        // childToPosition = 4-3-1 = 0, the first child of group 1; position 3 gives -1, the header
        // of group 1.
        int groupPosition = 0;
        int childPositionNumber = 0;
        GroupData da = null;
        if (TextUtils.isEmpty(searchText)) {
            for (int i = 0; i < sortBrandModels.size(); ++i) {
                da = sortBrandModels.get(i);
                if (da.list.size() + childPositionNumber + 1 > position) {
                    break;
                }
                childPositionNumber = childPositionNumber + da.list.size() + 1;
                groupPosition++;
            }
        } else {
            for (int i = 0; i < searchModels.size(); ++i) {
                da = searchModels.get(i);
                if (da.list.size() + childPositionNumber + 1 > position) {
                    break;
                }
                childPositionNumber = childPositionNumber + da.list.size() + 1;
                groupPosition++;
            }
        }

        if (groupPosition > -1 && da != null) {
            int childToPosition = position - childPositionNumber - 1;
            if (childToPosition == -1) {
                listView.setSelectedGroup(groupPosition);
            } else {
                listView.setSelectedChild(groupPosition, childToPosition, true);
            }
        }
    }

    /**
     * 获取大分类数
     * 
     * @return
     */
    private int getBrandGroupNum() {
        // Returns 0 until the first load has set sortBrandModels, even while searchText is set.
        int number = 0;
        if (sortBrandModels != null) {
            if (TextUtils.isEmpty(searchText)) {
                number = sortBrandModels.size();
            } else {
                if (searchModels != null) {
                    number = searchModels.size();
                }
            }
        }
        return number;
    }

    public GroupData getGroupData(int position) {
        // Uses the same empty-searchText rule as the adapter to pick the data source.
        return TextUtils.isEmpty(searchText) ? sortBrandModels.get(position) : searchModels.get(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class BrandAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return getBrandGroupNum();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Child counts come from the same source as getGroupCount, so group indexes line up.
            return TextUtils.isEmpty(searchText) ? sortBrandModels.get(groupPosition).list.size()
                    : searchModels.get(groupPosition).list.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns the position itself rather than the data; views fetch data through
            // getGroupData and getChildModel.
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupData data = getGroupData(groupPosition);
            if (data != null) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(ActivityBrand.this).inflate(R.layout.view_group_brand, null);
                }
                TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);

                tv_title.setText(data.group_name);
                // Headers of the recommended group are hidden; normal groups show their name in
                // large text.
                if (data.isRecomment) {
                    tv_title.setTextSize(12.f);
                    tv_title.setVisibility(View.GONE);
                } else {
                    tv_title.setTextSize(25.f);
                    tv_title.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            final BrandModel model = getChildModel(groupPosition, childPosition);
            if (model != null) {
                ViewBrand view = null;
                if (convertView != null) {
                    view = (ViewBrand) convertView;
                } else {
                    view = new ViewBrand(activity);
                }
                // Binds the model with the current search text and whether this row belongs to the
                // first group.
                view.setSortModel(model, searchText, groupPosition == 0);
                // The listener is set again on each bind, so a recycled view opens the model it
                // now shows.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A brand's own url wins; without one, the brand search results open from
                        // getStr() and getID().
                        if (!TextUtils.isEmpty(model.url)) {
                            SchemeUtils.openSchemeNew(activity, model.url);
                        } else {
                            ActivitySearchResultBrand.open(activity, model.getStr(), model.getID(), "", "goods");
                        }

                        // The click event's spm uses "brandPinned" for recommended brands and
                        // "brandList" for the others, with the child position as the index.
                        if (model.isRecomment) {
                            BIUtils.create().actionClick().setPage(BI_PAGE_NAME)
                                    .setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "brandPinned", childPosition))
                                    .setCtx(CTXBuilder.single("brand_name", model.name)).execute();
                        } else {
                            BIUtils.create().actionClick().setPage(BI_PAGE_NAME)
                                    .setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "brandList", childPosition))
                                    .setCtx(CTXBuilder.single("brand_name", model.name)).execute();
                        }

                    }
                });

                convertView = view;
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        // ==============================业务===============================================

        public BrandModel getChildModel(int groupPosition, int childPosition) {
            // Reads the child from the same source as the group count, so positions must come from
            // the current adapter state.
            BrandModel model = null;
            if (TextUtils.isEmpty(searchText)) {
                model = sortBrandModels.get(groupPosition).list.get(childPosition);
            } else {
                model = searchModels.get(groupPosition).list.get(childPosition);
            }
            return model;
        }
    }
}
